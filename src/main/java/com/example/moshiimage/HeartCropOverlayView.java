/*
 * Overlay for the crop screen that dims everything outside a crop shape and outlines the shape in
 * white. The crop box is the largest box with TakePhotoActivity's aspect ratio that fits in 90% of
 * the view, centred. MainActivity.cropShape picks the shape inside that box: 1 is a circle, 2 a
 * heart, 3 a custom path fitted to the box, and any other value a rectangle. The paints and the
 * path are static and shared by every instance. They are created once by initPaints, which must
 * run before the first draw.
 */
package com.example.moshiimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class HeartCropOverlayView extends View {

	public static Paint dimPaint;// 外部灰色
	public static Paint strokePaint;// 白色邊框
	/**
	 * Shared by all instances and rebuilt from scratch on each draw.
	 */
	public static Path cropPath;// 裁切範圍路徑
	public RectF cropRect;
	public float aspectWidth, aspectHeight;


	public HeartCropOverlayView(Context context) {
		super(context);
	}
	public HeartCropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		aspectWidth = 1;
		aspectHeight = 1;
		initPaints();
	}


	/**
	 * Creates the shared paints and path only while cropPath is still null, so later instances
	 * reuse the first set.
	 */
	public final void initPaints() {
		if (cropPath == null) {
			dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dimPaint.setColor(0x80000000); // semi-transparent black
			dimPaint.setStyle(Paint.Style.FILL);

			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setColor(Color.BLACK);
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(2);

			cropPath = new Path();
			cropRect = new RectF();
		}
	}


	//取寸時會呼叫此function
	public final void setAspectRatio(
			float aspectWidth,
			float aspectHeight) {
		this.aspectWidth = aspectWidth;
		this.aspectHeight = aspectHeight;

		// Recomputing the box here means a ratio change is used on the next draw.
		cropRect = getCustomCropRect();
		// 強制重繪
		postInvalidate();
	}

	public Path getCustomCropPath() {
		return cropPath;
	}

	@Override
	public final void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Reads the ratio from TakePhotoActivity on every draw, so the overlay follows changes
		// there without being notified.
		setAspectRatio(TakePhotoActivity.aspectRatioX, TakePhotoActivity.aspectRatioY);

		// If the box is still empty after one recomputation, nothing is drawn.
		if (cropRect.isEmpty()) {
			cropRect = getCustomCropRect();
			if (cropRect.isEmpty()) {
				// 如果仍然为空，则不绘制裁剪区域
				return;
			}
		}

		// 依裁切形狀建立路徑
		switch (MainActivity.cropShape) {
			case 2:
				//  	裁切框為心行
				cropPath.reset();
				addHeartToPath(cropRect, cropPath);
				break;
			case 1:
				// 裁切框為圓形
				cropPath.reset();
				cropPath.addOval(cropRect, Path.Direction.CCW);
				cropPath.close();
				break;
			case 3:
				cropPath.reset();
				// addPath copies the custom path's segments into cropPath, so the fitting below
				// works on cropPath rather than on MainActivity.customCropPath.
				cropPath.addPath(MainActivity.customCropPath); //從外部傳入的自訂路徑
				MainActivity.fitPathToRect(cropPath, cropRect);
				cropPath.close();
				break;
			default:
				//裁切框為方形
				cropPath.reset();
				cropPath.addRect(cropRect, Path.Direction.CCW);
				cropPath.close();
		}


		int w = getWidth(), h = getHeight();

		// 繪製外圍灰色像素
		// 使用將要裁切區域外之範圍用灰色覆蓋
		if (cropPath != null && dimPaint != null) {
			canvas.save();
			// DIFFERENCE limits drawing to the area outside the shape, so the dim fill covers only
			// the part that would be cut away.
			canvas.clipPath(cropPath, Region.Op.DIFFERENCE); // 排除裁切區域
			canvas.drawRect(0, 0, w, h, dimPaint); // 畫出灰色背景
			canvas.restore();
		}

		// 繪製邊框：裁切框為白色
		if (cropPath != null && strokePaint != null) {
			canvas.save();
			canvas.drawPath(cropPath, strokePaint); // 畫出裁切框
			canvas.restore();
		}
	}


	/**
	 * 根據當前視圖的寬度和高度計算裁切區域的矩形範圍
	 *
	 * @return 返回裁切區域的 RectF 矩形範圍
	 */
	private RectF getCustomCropRect() {
		RectF rect = new RectF();
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// Before layout, a 300 dp square at the origin is returned; at density 2 that is 600 by
		// 600 pixels.
		if (viewWidth == 0 || viewHeight == 0) {
			// 視圖尚未布局測量，等待後處理
			rect.set(0, 0, 300 * getContext().getResources().getDisplayMetrics().density, 300 * getContext().getResources().getDisplayMetrics().density);
			return rect;
		}

		// 根據輸入比例計算裁切框的尺寸
		float cropRatio = aspectWidth / aspectHeight;
		float rectWidth, rectHeight;

		// 根據較小的尺寸來設置裁切區域的大小
		final float CROP_MARGIN_RATIO = 0.9f;
		// For example, a 1000 by 800 view with a 1:1 ratio gives 1.25 > 1, so height limits the
		// box to 720 by 720. The margins are then 140 and 40, giving (140, 40, 860, 760).
		if (viewWidth / (float) viewHeight > cropRatio) {
			// The view is wider than the crop ratio, so the height limits the crop size
			rectHeight = viewHeight * CROP_MARGIN_RATIO;
			rectWidth = rectHeight * cropRatio;
		} else {
			// The view is taller than the crop ratio, so the width limits the crop size
			rectWidth = viewWidth * CROP_MARGIN_RATIO;
			rectHeight = rectWidth / cropRatio;
		}

		// 計算使裁切框居中的水平和垂直偏移量
		float hMargin = (viewWidth - rectWidth) / 2;
		float vMargin = (viewHeight - rectHeight) / 2;

		// 將裁切框的位置和大小應用到矩形 rect 上
		rect.set(hMargin, vMargin, hMargin + rectWidth, vMargin + rectHeight);

		return rect;
	}
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 設置裁切框的範圍並每次顯示會呼叫此一次
		super.onSizeChanged(w, h, oldw, oldh);
		setAspectRatio(TakePhotoActivity.aspectRatioX, TakePhotoActivity.aspectRatioY);
		// After a resize, getCustomCropRect sees the new size instead of the pre-layout default.
		cropRect = getCustomCropRect();
		postInvalidate();
	}
/*
	1. **參數說明**:
			- `rect`: 一個 `RectF` 對象，表示裁切框的矩形範圍。
- `path`: 一個 `Path` 對象，將被用來存儲心形的路徑。
	2. **路徑繪製**:
			- `path.moveTo(centerX, bottomY)`: 將路徑起點設置為心形的底部尖端。
*-		- `path.cubicTo(...)`: 兩次 `cubicTo` 調用用於繪製心形的兩個半邊，這些控制點是根據裁切框的寬高較小值和各係數動態計算的。
	3. **結尾處理**:
			- `path.close()`: 確保路徑閉合，形成一個完整的心形。*/
	private static void addHeartToPath(RectF rect, Path path) {
		// The heart is centred in rect and sized from its smaller side, with halfWidth equal to
		// 0.46 of that side. The tip sits 1.08 halfWidth below the centre and the top notch 1
		// halfWidth above it. Both halves are drawn from the tip to the notch and back. For
		// example, a 500 by 500 box centred at (250, 250) gives halfWidth 230, tip y 498.4 and
		// notch y 20.
		float centerX = rect.centerX();
		float centerY = rect.centerY();
		float diameter = Math.min(rect.width(), rect.height());

		// 直徑係數
		final float diameterFactor = 0.92f;// 直徑因子，控制整體大小
		float halfWidth = diameterFactor * diameter / 2;
		// 上下左右繪圖控制點
		final float bottomFactor = 1.08f, sideFactor = 1.30f, handleFactor = 1.50f, topFactor = 1.00f;
		float bottomY = centerY + bottomFactor * halfWidth;
		float sideY = centerY + 0.5f * halfWidth;
		float handleY = centerY - handleFactor * halfWidth;
		float topY = centerY - topFactor * halfWidth;
		// 移動到心形底部
		path.moveTo(centerX, bottomY);
		// 右半部曲線
		path.cubicTo(centerX + sideFactor * halfWidth, sideY, centerX + handleFactor * halfWidth, handleY, centerX, topY);
		// 左半部曲線
		path.cubicTo(centerX - handleFactor * halfWidth, handleY, centerX - sideFactor * halfWidth, sideY, centerX, bottomY);
		// 關閉路徑
		path.close();
	}

}
