package app.gs1;

import com.google.zxing.FormatException;

/**
 * Two decoded values, each from 0 to 10.
 */
public final class RangeInfo
        extends b3.e_2 {
    public final int firstDigit;
    public final int secondDigit;

    public RangeInfo(int newPosition, int firstDigit, int secondDigit)
            throws FormatException {
        super(newPosition);

        // Each value must be 0 to 10 inclusive; otherwise FormatException is thrown.
        if (firstDigit < 0 || firstDigit > 10 || secondDigit < 0 || secondDigit > 10) {
            throw FormatException.getFormatInstance();
        }
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }
}
