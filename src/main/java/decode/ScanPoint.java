package decode;

/** A possible result point for the viewfinder, relative to the framing rect. */
public final class ScanPoint {

   public final float x;
   public final float y;

   public ScanPoint(float x, float y) {
      this.x = x;
      this.y = y;
   }
}
