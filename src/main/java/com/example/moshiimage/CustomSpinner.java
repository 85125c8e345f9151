/*
 * Spinner that registers itself as its own selection listener and keeps the caller's listener
 * aside. A selection only records selectedPosition, while a click marks clickPending and posts
 * pendingRunnable on the main-thread handler. The static handleItemChange carries out the reaction
 * to a chosen position. Position 3 opens the HPGL browser; other positions update
 * MainActivity.cropShape and refresh the main view, after which the caller's listener is notified.
 * The posted runnable is removed and clickPending cleared when the view is detached.
 */
package com.example.moshiimage;

import app.async.DispatchRunnable;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.camera.lifecycle.d_2;

import control.OnItemChangedListener;

import com.example.hpgl.HPGLExplorerActivity;

public class CustomSpinner  extends Spinner implements AdapterView.OnItemSelectedListener{
	public int selectedPosition = -1; // 儲存當前選中的項目位置

	public OnItemChangedListener onItemChangedListener;
	public AdapterView.OnItemSelectedListener userItemSelectedListener; // 儲存使用者定義的監聽器

	public boolean clickPending = false;
	/**
	 * handleItemChange sets this to 0 on the callback's spinner; volatile makes a write on one
	 * thread visible to reads on another.
	 */
	public volatile int pendingAction = 0;
	public final Handler handler = new Handler(Looper.getMainLooper());// 或者複用一個全域的 handler
	public final DispatchRunnable pendingRunnable =new DispatchRunnable(10, this);// 在點擊事件中執行檢查並延遲 50ms;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly, because the override below would store this object as the caller's
		// listener instead of registering it.
		super.setOnItemSelectedListener(this); // 自己定義的監聽器
		selectedPosition = getSelectedItemPosition();
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		onItemChangedListener = listener;
	}

	/**
	 * The listener must be a d_2 whose L is a MainActivity and whose M is a CustomSpinner, or the
	 * casts throw. For positions other than 3, the message, the cropShape update and
	 * onCropShapeChanged run only when the shape actually changes, while refreshView runs every
	 * time. For example, picking 1 while cropShape is 2 shows maintext63, sets cropShape to 1 and
	 * refreshes; any position other than 1, 2 or 3 shows maintext64.
	 */
	public static void handleItemChange(CustomSpinner cs, int position) {
		// 呼叫自定義的 item 選擇事件
		if (cs.onItemChangedListener != null) {
			d_2 callback = (d_2) cs.onItemChangedListener;
			MainActivity activity = (MainActivity) callback.L;
			CustomSpinner spinner = (CustomSpinner) callback.M;
			Integer showOption = 1;
			spinner.pendingAction = 0;
			if (position == 3) {
				// 開啟 HPGL 檔案瀏覽
				MainActivity.showMessage(activity.getString(R.string.maintext67), showOption);
				activity.startActivity(new Intent(MainActivity.appContext, HPGLExplorerActivity.class));
			} else {
				if (MainActivity.cropShape != position) {
					if (position == 1) {
						MainActivity.showMessage(activity.getString(R.string.maintext63), showOption);
					} else if (position == 2) {
						MainActivity.showMessage(activity.getString(R.string.maintext66), showOption);
					} else {
						MainActivity.showMessage(activity.getString(R.string.maintext64), showOption);
					}
					MainActivity.cropShape = position;
					MainActivity.onCropShapeChanged();
				}
				activity.refreshView();
			}
		}

		// 呼叫使用者設定的標準 OnItemSelectedListener（不傳 null 避免例外）
		if (cs.userItemSelectedListener != null) {
			// The caller receives the position passed in, but the view and id are taken from the
			// spinner's current selection.
			cs.userItemSelectedListener.onItemSelected(cs, cs.getSelectedView(), position, cs.getSelectedItemId());
		}
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// 處理未選擇的情況
		if (userItemSelectedListener != null) {
			userItemSelectedListener.onNothingSelected(parent);
		}
		clickPending = false;
	}

	@Override
	public final boolean performClick() {
		// clickPending stays true until onNothingSelected or detachment clears it.
		clickPending = true;
		handler.postDelayed(pendingRunnable, 50); // 50ms 延遲後再檢查，確保系統完成選取
		return super.performClick();
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the delayed check so it cannot run after the view has left the window.
		handler.removeCallbacks(pendingRunnable);
		clickPending = false;
	}

	// 重寫 setOnItemSelectedListener，存使用者監聽器，而不是直接設置
	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		userItemSelectedListener = listener;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter can change the current selection, so the stored position is read again.
		selectedPosition = getSelectedItemPosition();
	}
}
