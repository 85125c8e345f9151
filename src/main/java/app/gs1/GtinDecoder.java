package app.gs1;

import androidx.lifecycle.w0_2;

import app.camera.w_2;

import com.google.zxing.common.BitArray;

/**
 * Partially and specially parse the GS1 AI (01) GTIN-14 code.
 */
public abstract class GtinDecoder
        extends w_2 {
    public GtinDecoder(BitArray information) {
        super(information);
    }

    public final void appendGtinPrefix(StringBuilder buf, int offset) {

        buf.append("(01)");

        int initialBufferPosition = buf.length();

        // Together with the 12 digits read below, this makes the 13 digits the check sum covers.
        buf.append('9');

        this.appendCheckDigit(buf, offset, initialBufferPosition);
    }

    /**
     * Expects one digit already written at initialBufferPosition; appends 12 digits from 40 bits
     * at offset, then the check digit.
     */
    public final void appendCheckDigit(StringBuilder buf, int offset, int initialBufferPosition) {

        // four 10-bit chunks, each written as three digits
        for (int i = 0; i < 4; ++i) {
            int numeric = w0_2.extractNumericValue(offset + i * 10, 10, information);

            if (numeric / 100 == 0) {
                buf.append('0');
            }
            if (numeric / 10 == 0) {
                buf.append('0');
            }

            buf.append(numeric);
        }

        // check digit over the 13 digits, even positions weighted by 3
        int weightedSum = 0;

        for (int i = 0; i < 13; ++i) {
            int digit = buf.charAt(i + initialBufferPosition) - '0';
            weightedSum += (i & 0x01) == 0 ? digit * 3 : digit;
        }

        // A sum of 47 gives 3; a sum of 50 gives 10, which is written as 0.
        int checkDigit = 10 - weightedSum % 10;

        if (checkDigit == 10) {
            checkDigit = 0;
        }

        buf.append(checkDigit);
    }
}
