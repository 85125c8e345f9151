/*
 * Draws a scanner overlay on top of the framing rectangle from FramingRectProvider: a dark mask
 * outside it, a two-pixel frame, a pulsing horizontal laser line and any candidate result points.
 * Points collected into possibleResultPoints are drawn large on the next frame and small on the
 * frame after that, then dropped. Each draw schedules a redraw of the framing area 100 ms later,
 * which keeps the animation running.
 */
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

public final class ViewfinderView extends View {

   /**
    * The alpha steps up and then back down across 8 entries, advancing one entry per draw.
    */
   public static final int[] ALPHA_PULSE = {0,64,128,192,255,192,128,64};
   public final Paint paint;
   public final int maskColor;
   public final int frameColor;
   public final int laserColor;
   public final int pointColor;
   public int pulseIndex;
   public HashSet possibleResultPoints;
   public HashSet previousResultPoints;

   public ViewfinderView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.paint = new Paint();
      // Colors are read from a static Resources held by MainActivity, so that field must be set
      // before this view is constructed.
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
      // With no framing rectangle, nothing is drawn and no redraw is scheduled, so the animation
      // stops.
      Rect rect = FramingRectProvider.instance.getFramingRect();
      if (rect != null) {
         int width = canvas.getWidth();
         int height = canvas.getHeight();
         paint.setColor(maskColor);
         // The mask uses four rectangles (above, left, right and below the frame). The +1 offsets
         // treat rect.right and rect.bottom as inclusive pixels.
         canvas.drawRect(0.0F, 0.0F, width, rect.top, paint);
         canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom + 1, paint);
         canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, paint);
         canvas.drawRect(0.0F, rect.bottom + 1, width, height, paint);
         paint.setColor(frameColor);
         // Each frame edge is 2 px thick and sits inside the rectangle's bounds.
         canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.top + 2, paint);
         canvas.drawRect(rect.left, rect.top + 2, rect.left + 2, rect.bottom - 1, paint);
         canvas.drawRect(rect.right - 1, rect.top, rect.right + 1, rect.bottom - 1, paint);
         canvas.drawRect(rect.left, rect.bottom - 1, rect.right + 1, rect.bottom + 1, paint);
         paint.setColor(laserColor);
         paint.setAlpha(ALPHA_PULSE[this.pulseIndex]);
         this.pulseIndex = (this.pulseIndex + 1) % ALPHA_PULSE.length;
         // For example, top 100 and height 200 give middle 200, so the laser covers rows 199 to
         // 201.
         int middle = rect.height() / 2 + rect.top;
         canvas.drawRect(rect.left + 2, middle - 1, rect.right - 1, middle + 2, paint);
         HashSet possibleResultPoints = this.possibleResultPoints;
         // This keeps last frame's points before the swap below replaces the field, so they can
         // still be drawn faded.
         HashSet points = this.previousResultPoints;
         if (possibleResultPoints.isEmpty()) {
            this.previousResultPoints = null;
         } else {
            // A fresh set takes new points from here on. The current points move to
            // previousResultPoints and are drawn faded on the next frame.
            this.possibleResultPoints = new HashSet(5);
            this.previousResultPoints = possibleResultPoints;
            paint.setAlpha(255);
            paint.setColor(pointColor);
            Iterator newPoints = possibleResultPoints.iterator();

            while (newPoints.hasNext()) {
               ResultPoint point = (ResultPoint)newPoints.next();
               // Point coordinates are relative to the framing rectangle, so they are shifted by
               // its left and top.
               canvas.drawCircle(point.getX() + rect.left, point.getY() + rect.top, 6.0F, paint);
            }
         }

         if (points != null) {
            paint.setColor(pointColor);
            // Older points use half alpha and a 3 px radius instead of 255 and 6 px, which marks
            // them as stale.
            paint.setAlpha(127);
            Iterator oldPoints = points.iterator();

            while (oldPoints.hasNext()) {
               ResultPoint point = (ResultPoint)oldPoints.next();
               canvas.drawCircle(point.getX() + rect.left, point.getY() + rect.top, 3.0F, paint);
            }
         }
         // Only the framing area is invalidated, so the mask and frame outside it are not redrawn
         // each tick.
         postInvalidateDelayed(100L, rect.left, rect.top, rect.right, rect.bottom);
      }
   }
}
