package app.gs1;

/**
 * Two decoded values, each from 0 to 10.
 */
public final class RangeInfo
        extends b3.e_2 {
    public final int rangeStart;
    public final int rangeEnd;

    public RangeInfo(int newPos, int underEnd, int newEnd)
            throws v3.f {
        super(newPos);

        // Each value must be 0 to 10 inclusive; otherwise v3.f.a() is thrown.
        if (underEnd < 0 || underEnd > 10 || newEnd < 0 || newEnd > 10) {
            throw v3.f.a();
        }
        this.rangeStart = underEnd;
        this.rangeEnd = newEnd;
    }
}
