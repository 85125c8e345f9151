/*
 * Shows HPGL drawings in two image views. The layout listener registered on the first view is
 * handed this activity. When the permission request with code 1001 is answered, a path is loaded
 * from a file on external storage and rendered into the second view through drawPathToView. If the
 * permission is refused, a lock icon is shown instead. imageWidth and imageHeight set both the
 * parse size and the bitmap size for that load, so they must hold positive values before the
 * result arrives.
 */
package com.example.hpgl;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.fendetor.HpglParser;

import com.example.moshiimage.R;

import layout.OverlayLayoutListener;

import plot.PlotData;

public class HPGLViewerActivity extends AppCompatActivity {

	public ImageView rawImageView;  // 原始 HPGL
	public ImageView fileImageView; // 測試檔案 HPGL
	/**
	 * Bitmap size in pixels for the file drawing; Bitmap.createBitmap throws if either dimension
	 * is zero.
	 */
	public int imageWidth;
	public int imageHeight;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hpgl_viewer);

		rawImageView = findViewById(R.id.iv_raw_hpgl);
		fileImageView = findViewById(R.id.iv_file_hpgl);

		rawImageView.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(4, this));
	}

	/**
	 * Draws the path onto a new white bitmap of the given size with an anti-aliased blue stroke 3
	 * pixels wide, then sets that bitmap as the view's image. Path coordinates are used as they
	 * are, so anything outside 0..width and 0..height is cut off.
	 */
	public static void drawPathToView(ImageView imageView, Path path, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(3f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		canvas.drawPath(path, paint);
		imageView.setImageBitmap(bitmap);
	}


	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request 1001 is handled, and only the first grant result counts; an empty result
		// array, as from an interrupted request, leads to the lock icon.
		if (requestCode == 1001) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 讀取測試檔案
				PlotData pd = HpglParser.loadPathFromFile(imageWidth, imageHeight, "/sdcard/test.hpgl");
				drawPathToView(fileImageView, (Path) pd.path, imageWidth, imageHeight);
			} else {
				fileImageView.setImageResource(android.R.drawable.ic_lock_lock); // 顯示鎖定圖示
			}
		}
	}
}
