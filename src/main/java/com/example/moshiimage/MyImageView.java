/*
 * Image view that fits its drawable once after layout, then lets the user pan with one finger and
 * pinch-zoom with two. Both gestures work by editing drawMatrix and applying it as the image
 * matrix. Each touch goes first to a GestureDetector, and only events it does not consume reach
 * the pan and zoom code. touchMode carries the gesture between events: 1 after the first finger
 * goes down, 2 after a second, and 0 after any lift or cancel. Panning happens only along axes
 * where the image is at least as large as the view, and it pulls any gap at an edge back to the
 * view's border.
 */
package com.example.moshiimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.fendetor.GestureHandler;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {


	/**
	 * Set by the initial fit: minScale is the fit scale and maxScale is twice that.
	 */
	public float maxScale, minScale;// 最大和最小缩放比例
	/**
	 * Stays true until a drawable is present; until then, every layout pass tries the fit again.
	 */
	public boolean needsInitialFit = true;
	public PointF midPoint;
	public float startDistance;
	public boolean canScrollX;
	public boolean canScrollY;
	public int touchMode = 0;
	public float lastX, lastY;
	// 初始適應後的矩陣
	public final Matrix savedMatrix = new Matrix();
	//用于存储当前的绘图矩阵
	public final Matrix drawMatrix = new Matrix();
	/**
	 * Copy of drawMatrix taken when the second finger lands; each pinch step scales from this
	 * copy, so factors do not compound.
	 */
	public final Matrix startMatrix = new Matrix();

	public final GestureDetector gestureDetector;
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		//matrix 矩阵可自由放大移動
		setScaleType(ImageView.ScaleType.MATRIX);
		setOnTouchListener(this);
		//ViewConfiguration 提供了各種用於配置視圖互動行為的標準值和常數，例如滑動距離、按鍵閾值、動畫時長等。這些值通常與系統和設備的硬體配置相關聯。
		ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureHandler(this,1));
	}

	// 取得指定視圖目前的縮放比例
	public static float getCurrentScale(MyImageView view) {
		return view.getScale();
	}

	//当视图被附加到窗口时如果嵌套会触发很多次
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal in onDetachedFromWindow.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	//当布局发生变化时重新配置图像的初始适应状态
	//在布局首次发生变化时调用此方法，通常在视图被添加到窗口后的第一次布局阶段后
	@Override
	public final void onGlobalLayout() {
		if (needsInitialFit) {
			// 執行初始的適應模板操作
			applyInitialFitLogic();
		}
	}

	/**
	 * 判斷是否需要進行初始的適應模板操作，並做相應的矩陣設置
	 */
	private void applyInitialFitLogic() {
		int width = getWidth();
		int height = getHeight();
		Drawable d = getDrawable();

		if (d != null) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();

			// 計算初始縮放比例
			float scale = 1;
			// Small images are enlarged too: 200 x 100 in a 1000 x 1000 view gives min(5, 10) = 5.
			// An image that overflows only one side is fitted to that side.
			if (dw > width && dh <= height) {
				scale = 1.0f * width / dw;
			}
			if (dw <= width && dh > height) {
				scale = 1.0f * height / dh;
			}
			// An image that equals the view on one side and is not larger on the other keeps scale
			// 1.
			if ((dw > width && dh > height) || (dw < width && dh < height)) {
				scale = Math.min(1.0f * width / dw, 1.0f * height / dh);
			}

			minScale = scale;
			maxScale = scale * 2;

			// 計算初始平移量
			int cx = width / 2;
			// The drawable is first centred at its natural size, then scaled about the view
			// centre, so it stays centred. For example, a 2000 by 1000 image in a 1000 by 1000
			// view gets scale 0.5, left -500 and top 0, and ends at (0, 250)-(1000, 750).
			int picLeft = cx - dw / 2;
			int cy = height / 2;
			int ctop = cy - dh / 2;

			// 將初始矩陣設置為初始縮放和平移值
			drawMatrix.reset();
			drawMatrix.postTranslate(picLeft, ctop);
			drawMatrix.postScale(minScale, minScale, cx, cy);

			// 保存初始矩陣並應用它
			savedMatrix.set(drawMatrix);
			setImageMatrix(drawMatrix);

			// 標記初始適應模板操作已完成
			needsInitialFit = false;
		}
	}

	/**
	 * 處理觸摸事件以實現縮放和平移功能
	 *
	 * @param v     觸摸事件的視圖對象
	 * @param event 觸摸事件
	 * @return 事件是否已被處理
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouch(View v, MotionEvent event) {

		//先交給手勢偵測器處理
		if (gestureDetector.onTouchEvent(event) ) {
			// When the detector consumes an event, the pan and zoom code is skipped for it, and
			// touchMode is not updated either.
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				//  - 當用戶第一次按下觸摸屏时，即手指剛開始接觸屏幕时
				lastX = event.getX(0);
				lastY = event.getY(0);
				touchMode = 1; // 刚按下

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				//- 當用戶按下了第二根或更多的手指时，即已經有一根手指還在屏幕上時再放另一根手指到屏幕上
				startMatrix.set(drawMatrix);
				// The pinch centre and spacing always use pointer indices 0 and 1.
				float mx_1 = event.getX(0) + event.getX(1);
				float my_1 = event.getY(0) + event.getY(1);
				midPoint = new PointF(mx_1 / 2, my_1 / 2);
				touchMode = 2; // 多指。

				//計算注指下去後開始放大的距離
				startDistance = fingerSpacing(event);

				break;
			case MotionEvent.ACTION_MOVE:
				//- 當手指在螢幕上移動时（只要不抬起來就會觸發）

				if (touchMode == 1) { //一指單移動。
					// 單點移動
					float newLastX = event.getX(0);
					float newLastY = event.getY(0);
					float x = newLastX - lastX;
					float y = newLastY - lastY;
					RectF rectf = getMatrixRectf();

					if (getDrawable() != null) {
						canScrollX = true;
						canScrollY = true;

						//如果宽度小于屏幕宽度，则禁止左右移动（未裝滿不能移動）
						//裝滿可以移動但不可移出圖片範圍觸點以圖片邊缘为有边界。
						if (rectf.width() < getWidth()) {
							canScrollX = false;
							x = 0;
						}
						//如果高度小于屏幕高度，则禁止上下移动
						if (rectf.height() < getHeight()) {
							canScrollY = false;
							y = 0;
						}

						drawMatrix.postTranslate(x, y);
						rectf = getMatrixRectf();

						float moveX = 0;
						float moveY = 0;
						int width = getWidth();
						int height = getHeight();

						//如果图片的顶部或底部超出屏幕,则进行垂直移动
						if (rectf.top > 0 && canScrollY) {
							moveY = -rectf.top;
						} else if (rectf.bottom < height && canScrollY) {
							//获取rectf（即图片的实际显示区域）的底部bottom属性值。如果图片的底部在视图的下方（即bottom小于height），则需要将图片向上移动，使底部对齐视图的底部。
							moveY = height - rectf.bottom;
						}
						//如果图片的左侧或右侧超出屏幕，则进行水平移动
						if (rectf.left > 0 && canScrollX) {
							moveX = -rectf.left;
						} else if (rectf.right < width && canScrollX) {
							//获取rectf的右边right属性值。如果图片的右边在视图的右侧（即right小于width），则需要将图片向左移动，使右边对齐视图的右边。
							moveX = width - rectf.right;
						}

						// 执行移动
						drawMatrix.postTranslate(moveX, moveY);
						setImageMatrix(drawMatrix);
					}

					// Moves are measured per event, not from the touch-down point.
					lastX = newLastX;
					lastY = newLastY;
				} else if (touchMode == 2) { //二指縮放。
					//二指移動緩放
					float newDist = fingerSpacing(event);
					// The ratio is taken against the spacing when the pinch started; for example,
					// fingers 200 px apart moving to 300 px give 1.5, applied to startMatrix about
					// the starting midpoint.
					float scale = newDist / startDistance;
					//注意注意 scale 參數很重要記住這個寫法.
					//scale 指放大值比例. x,y 是支點
					if (scale != 1) { //縮放比例≠1
						drawMatrix.set(startMatrix);
						drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						setImageMatrix(drawMatrix);
					}


				}

				break;

			case MotionEvent.ACTION_UP:
				//- 當用戶抬起最後一根手指（只有一根手指）時
			case MotionEvent.ACTION_POINTER_UP:
				//- 當用戶抬起手指中的一根但不是最後一根時

			case MotionEvent.ACTION_CANCEL:
				//- 當觸摸事件被系統取消时，如觸摸事件序列被中斷。


				touchMode = 0;
				// Lifting any finger ends the gesture. A remaining finger does not pan, because
				// touchMode becomes 1 only on ACTION_DOWN.
				break;
		}
		// Every event is reported as handled, so the view keeps receiving the rest of the touch
		// sequence.
		return true;
	}

	/**
	 * 計算兩指之間的距離
	 *
	 * @param event 觸摸事件
	 * @return 兩指之間的距離
	 */
	public static float fingerSpacing(MotionEvent event) {
		// Requires an event with at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 获取图像矩阵变换后的矩形
	 *
	 * @return 图像矩阵变换后的矩形
	 */
	private RectF getMatrixRectf() {
		// Maps the drawable's natural bounds through drawMatrix to find where the image sits in
		// the view; with no drawable the rect stays all zeros.
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rectF);
		}
		return rectF;
	}

	/**
	 * 获取当前的图像缩放比例
	 *
	 * @return 当前的图像缩放比例
	 */
	public float getScale() {
		float[] values = new float[9];
		drawMatrix.getValues(values);
		// With only translations and uniform scales, which is all this view applies, MSCALE_X
		// holds the total scale.
		return values[Matrix.MSCALE_X];
	}


}
