/*
 * Ranks each capture request item by the class that owns its source: PreviewUseCase is 0,
 * MediaCodec is 2, and any other class is 1. The comparator returns the difference of the two
 * ranks.
 */
package camera;

import android.media.MediaCodec;

import java.util.Comparator;

import capture.CaptureRequestItem;

// Sorts preview outputs first and video encoder outputs last.
public final class UseCaseComparator implements Comparator {

   public final CameraCompat compat;

   public UseCaseComparator(CameraCompat compat) {
      this.compat = compat;
   }

   @Override
   public final int compare(Object first, Object second) {
      CaptureRequestItem o1 = (CaptureRequestItem) first;
      CaptureRequestItem o2 = (CaptureRequestItem) second;
      Class ownerClass = o1.source.ownerClass;
      // Any owner that is neither preview nor encoder keeps this middle rank of 1.
      byte secondRank = 1;
      int firstRank;
      if (ownerClass == MediaCodec.class)
         firstRank = 2;
      else if (ownerClass == PreviewUseCase.class)
         firstRank = 0;
      else
         firstRank = 1;
      ownerClass = o2.source.ownerClass;
      if (ownerClass == MediaCodec.class)
         secondRank = 2;
      else if (ownerClass == PreviewUseCase.class)
         secondRank = 0;
      // For example, preview against MediaCodec gives 0 - 2 = -2, so preview sorts first. Two
      // owners with the same rank give 0.
      return firstRank - secondRank;
   }
}
