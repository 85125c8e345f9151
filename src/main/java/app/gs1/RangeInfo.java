package app.gs1;

import com.google.zxing.FormatException;

/**
 * Two decoded values, each from 0 to 10.
 */
public final class RangeInfo
        extends b3.e_2 {
    public final int rangeStart;
    public final int rangeEnd;

    public RangeInfo(int newPos, int underEnd, int newEnd)
            throws FormatException {
        super(newPos);

        // Each value must be 0 to 10 inclusive; otherwise FormatException is thrown.
        if (underEnd < 0 || underEnd > 10 || newEnd < 0 || newEnd > 10) {
            throw FormatException.getFormatInstance();
        }
        this.rangeStart = underEnd;
        this.rangeEnd = newEnd;
    }
}
