/*
 * Crop screen that applies MainActivity's settings for the current language before the library
 * activity builds its views. It then lays a full-size HeartCropOverlayView over the crop view by
 * adding it to the crop view's parent. If the crop view is not found, the activity closes at once.
 */
package com.example.moshiimage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

public class CustomUCropActivity extends UCropActivity {
	public HeartCropOverlayView overlayView;
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		MainActivity.applyActivitySettings(this,MainActivity.language);

		super.onCreate(savedInstanceState);

		UCropView uCropView = (UCropView) findViewById(com.yalantis.ucrop.R.id.ucrop);
		if (uCropView == null) {
			finish();
			return;
		}
		overlayView = new HeartCropOverlayView(this);
		// 1:1 is only the starting ratio; the overlay reads TakePhotoActivity's ratio whenever it
		// is resized or drawn.
		overlayView.aspectWidth = 1;
		overlayView.aspectHeight = 1;

//覆蓋裁切框
		overlayView.initPaints();

		ViewGroup parent = (ViewGroup) uCropView.getParent();
		if (parent != null) {
			// 假设 uCropView 的 parent 是 RelativeLayout 或 FrameLayout，我们可以这样添加
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			overlayView.setLayoutParams(layoutParams);
			//覆蓋裁邊框
			parent.addView(overlayView);
		}

	}

}
