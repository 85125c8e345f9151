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
      Class javaclass = o1.source.ownerClass;
      byte b1 = 1;
      int i1;
      if (javaclass == MediaCodec.class)
         i1 = 2;
      else if (javaclass == PreviewUseCase.class)
         i1 = 0;
      else
         i1 = 1;
      javaclass = o2.source.ownerClass;
      if (javaclass == MediaCodec.class)
         b1 = 2;
      else if (javaclass == PreviewUseCase.class)
         b1 = 0;
      // Both ranks lie in 0..2, so the difference stays in -2..2 and cannot overflow.
      return i1 - b1;
   }
}
