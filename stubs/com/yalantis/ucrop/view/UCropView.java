// Stand-in for uCrop's UCropView: shows the image under a fixed crop window (90% of the view, fitted to the
// aspect ratio and centred, the same window HeartCropOverlayView draws). One finger moves the image, two fingers
// move and zoom it; the image always covers the window. crop() cuts the window out of the image.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Everything here is drawn by this one View: image, dimmed layer, grid and frame. uCrop's
 * UCropView is instead a FrameLayout holding a GestureCropImageView and an OverlayView, which also
 * rotate the image with two fingers and animate it back to cover the window. Neither happens here:
 * the image is clamped at once and never turns.
 */
public class UCropView extends View {
    public float aspectX, aspectY, initialScale;
    public boolean showCropFrame = true, showCropGrid = true, circleDimmedLayer;
    public int dimmedLayerColor;
    public Bitmap bitmap;
    public final RectF cropRect = new RectF();
    /** View pixels per image pixel, and the image point under the centre of the crop window. */
    public float scale, centerX, centerY;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public UCropView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap image) {
        bitmap = image;
        layoutImage();
    }

    private float ratio() {
        return aspectX > 0 && aspectY > 0 ? aspectX / aspectY : bitmap.getWidth() / (float) bitmap.getHeight();
    }

    private float coverScale() {
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Places the crop window and the image: centred, at the initial scale or whatever covers the window. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float ratio = ratio();
        float w = getWidth() * 0.9f, h = w / ratio;
        if (getWidth() / (float) getHeight() > ratio) {
            h = getHeight() * 0.9f;
            w = h * ratio;
        }
        cropRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        scale = initialScale > coverScale() ? initialScale : coverScale();
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
        invalidate();
    }

    private void zoom(float factor, float focusX, float focusY) {
        float newScale = Math.max(coverScale(), Math.min(scale * factor, coverScale() * 10));
        // The image point under the focus stays under it.
        centerX += (focusX - cropRect.centerX()) * (1 / scale - 1 / newScale);
        centerY += (focusY - cropRect.centerY()) * (1 / scale - 1 / newScale);
        scale = newScale;
        clamp();
    }

    /** Keeps the crop window inside the image. */
    private void clamp() {
        float halfW = cropRect.width() / scale / 2, halfH = cropRect.height() / scale / 2;
        centerX = Math.max(halfW, Math.min(centerX, bitmap.getWidth() - halfW));
        centerY = Math.max(halfH, Math.min(centerY, bitmap.getHeight() - halfH));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count, y = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            centerX -= (x - lastX) / scale;
            centerY -= (y - lastY) / scale;
            clamp();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(cropRect.centerX() - centerX * scale, cropRect.centerY() - centerY * scale);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        if (dimmedLayerColor != 0) {
            Path window = new Path();
            if (circleDimmedLayer) {
                window.addOval(cropRect, Path.Direction.CW);
            } else {
                window.addRect(cropRect, Path.Direction.CW);
            }
            canvas.save();
            canvas.clipPath(window, Region.Op.DIFFERENCE);
            canvas.drawColor(dimmedLayerColor);
            canvas.restore();
        }
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(Color.WHITE);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float gx = cropRect.left + cropRect.width() * i / 3, gy = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(gx, cropRect.top, gx, cropRect.bottom, line);
                canvas.drawLine(cropRect.left, gy, cropRect.right, gy, line);
            }
        }
        if (showCropFrame) {
            line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            canvas.drawRect(cropRect, line);
        }
    }

    /**
     * The crop window's part of the image (the largest centred part of the aspect ratio when the view has
     * not been laid out), scaled down to fit maxWidth x maxHeight (0 = no limit).
     */
    public Bitmap crop(int maxWidth, int maxHeight) {
        float w, h, cx, cy;
        if (cropRect.isEmpty()) {
            float ratio = ratio();
            w = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratio);
            h = w / ratio;
            cx = bitmap.getWidth() / 2f;
            cy = bitmap.getHeight() / 2f;
        } else {
            w = cropRect.width() / scale;
            h = cropRect.height() / scale;
            cx = centerX;
            cy = centerY;
        }
        Rect area = new Rect(Math.round(cx - w / 2), Math.round(cy - h / 2), Math.round(cx + w / 2), Math.round(cy + h / 2));
        area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, Math.max(1, area.width()), Math.max(1, area.height()));
        float down = 1;
        if (maxWidth > 0) {
            down = Math.min(down, maxWidth / (float) cropped.getWidth());
        }
        if (maxHeight > 0) {
            down = Math.min(down, maxHeight / (float) cropped.getHeight());
        }
        if (down < 1) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * down)),
                    Math.max(1, Math.round(cropped.getHeight() * down)), true);
        }
        return cropped;
    }
}
