package com.example.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

import com.google.zxing.ResultPoint;

import java.util.HashSet;
import java.util.Iterator;

import camera.FramingRectProvider;

/**
 * Draws the scan overlay: a dimmed mask around the framing rect, a 2-pixel frame, a pulsing laser
 * line and the candidate points. It repaints itself about every 100 ms.
 */
public final class ViewfinderView extends View {

   /**
    * Eight alpha steps that ramp up to full and back down. One step is used per draw, so a full
    * pulse takes about 800 ms at the 100 ms redraw rate.
    */
   public static final int[] ALPHA_PULSE = {0,64,128,192,255,192,128,64};
   public final Paint paint;
   public final int maskColor;
   public final int frameColor;
   public final int laserColor;
   public final int pointColor;
   public int pulseIndex;
   /**
    * Points collected since the last draw, with coordinates relative to the framing rect. Each
    * draw replaces this set.
    */
   public HashSet possibleResultPoints;
   public HashSet previousResultPoints;

   public ViewfinderView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.paint = new Paint();
      Resources resources = MainActivity.appResources;
      this.maskColor = resources.getColor(R.color.viewfinder_mask);
      resources.getColor(R.color.result_view);
      this.frameColor = resources.getColor(R.color.viewfinder_frame);
      this.laserColor = resources.getColor(R.color.viewfinder_laser);
      this.pointColor = resources.getColor(R.color.possible_result_points);
      this.pulseIndex = 0;
      this.possibleResultPoints = new HashSet(5);
   }

   public void onDraw(Canvas canvas) {
      // With no framing rect, nothing is drawn and no redraw is scheduled, so the overlay stays
      // blank until something else invalidates the view.
      Rect rect = FramingRectProvider.instance.getFramingRect();
      if (rect != null) {
         int width = canvas.getWidth();
         int height = canvas.getHeight();
         int maskColor1 = this.maskColor;
         Paint paint1 = this.paint;
         // Four mask strips cover everything outside the rect: one above it, one to its left, one
         // to its right, and one below it. The +1 treats right and bottom as inclusive, so the
         // strips meet the frame without a gap.
         paint1.setColor(maskColor1);
         float fullWidth = (float)width;
         float maskTop = (float)rect.top;
         canvas.drawRect(0.0F, 0.0F, fullWidth, maskTop, paint1);
         Canvas canvasCopyMe = canvas;
         float j2 = (float)rect.left;
         canvasCopyMe.drawRect(0.0F, (float)rect.top, j2, (float)(rect.bottom + 1), paint1);
         Rect rectCopyMe = rect;
         float j = (float)(rectCopyMe.right + 1);
         float i = (float)rectCopyMe.top;
         float width1 = (float)(rect.bottom+1);
         float widthCopyMe = fullWidth;
         canvasCopyMe.drawRect(j,i,widthCopyMe,width1,paint1);
         Rect rectCopyMe1 = rect;
         float l = (float)(rectCopyMe1.bottom+1);
         float width2 = (float)width;
         float heightCopyMe = (float)height;
         canvasCopyMe.drawRect(0.0F, l, width2, heightCopyMe, paint1);
         int frameColor1 = this.frameColor;
         // The frame is four bars 2 pixels thick. For left=100, top=200, right=300, bottom=400,
         // the top bar spans x 100..301 and y 200..202.
         paint1.setColor(frameColor1);
         float i2 = (float)rect.left;
         float i3 = (float)rect.top;
         float width3 = (float)(rect.right + 1);
         float width4 = (float)rect.top + (float)2;
         canvasCopyMe.drawRect(i2, i3, width3, width4, paint1);
         Canvas canvasCopyMe1 = canvas;
         float left2 = (float)rect.left;
         float top2 = (float)rect.top+(float)2;
         Rect rectCopyMe2 = rect;
         float width5 = (float)rectCopyMe2.left + (float)2;
         float i4 = (float)rectCopyMe2.bottom - (float)1;
         canvasCopyMe1.drawRect(left2, top2, width5, i4, paint1);
         Canvas canvasCopyMe2 = canvas;
          float top3 = (float)rect.right-(float)1;
          float top4 = (float)rect.top;
         float width6 = (float)rect.right + (float)1;
         float i5 = (float)rect.bottom - (float)1;
         canvasCopyMe2.drawRect(top3,top4,width6,i5,paint1);
         Canvas canvasCopyMe3 = canvas;
         float left3 = (float)rect.left;
         float top6 = (float)rect.bottom-(float)1;
         Rect rect6 = rect;
         int width7 = rect6.right + 1;
         float width9 = (float)rect6.bottom + (float)1;
         canvasCopyMe3.drawRect(left3, top6, (float)width7, width9, paint1);
         int laserColor1 = this.laserColor;
         paint1.setColor(laserColor1);
         // The alpha is set after setColor because setColor also sets the alpha.
         paint1.setAlpha(ALPHA_PULSE[this.pulseIndex]);
         // The index wraps with modulo, so it always stays in 0..7.
         this.pulseIndex = (this.pulseIndex + 1) % ALPHA_PULSE.length;
         // The laser is a 3-pixel band at the vertical middle. For top=200 and height 200, the
         // middle is 300 and the band spans y 299..302.
         int i6 = rect.height() / 2 + rect.top;
         canvasCopyMe3.drawRect((float)rect.left + (float)2, (float)i6 - (float)1, (float)rect.right - (float)1, (float)i6 + (float)2, paint1);
         HashSet possibleResultPoints = this.possibleResultPoints;
         // This holds the set drawn last frame and is read before the swap below, so the older
         // points get one more, smaller draw.
         HashSet points = this.previousResultPoints;
         // If no new points arrived, the previous set is dropped, so old dots disappear on the
         // next draw.
         if (possibleResultPoints.isEmpty()) {
            this.previousResultPoints = null;
         } else {
            // The filled set is handed over to previousResultPoints and a fresh set replaces it,
            // so each point is drawn large exactly once.
            this.possibleResultPoints = new HashSet(5);
            this.previousResultPoints = possibleResultPoints;
            paint1.setAlpha(255);
            int pointColor1 = this.pointColor;
            paint1.setColor(pointColor1);
            Iterator newPoints = possibleResultPoints.iterator();

            while (newPoints.hasNext()) {
               ResultPoint point = (ResultPoint)newPoints.next();
               canvasCopyMe1.drawCircle(point.getX() + rect.left, point.getY() + rect.top, 6.0F, paint1);
            }
         }

         if (points != null) {
            int pointColor2 = this.pointColor;
            paint1.setColor(pointColor2);
            paint1.setAlpha(127);
            Iterator i7 = points.iterator();

            while (i7.hasNext()) {
               ResultPoint point = (ResultPoint)i7.next();
               canvasCopyMe.drawCircle(point.getX() + rect.left, point.getY() + rect.top, 3.0F, paint1);
            }
         }
         // Only the framing rect is repainted, and the mask is left as it was.
         postInvalidateDelayed(100L, rect.left, rect.top, rect.right, rect.bottom);
      }
   }
}
