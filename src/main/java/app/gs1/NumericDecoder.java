package app.gs1;

import androidx.lifecycle.w0_2;

import com.google.zxing.common.BitArray;

/**
 * Partially parse numeric data and process further
 */
public abstract class NumericDecoder
        extends GtinDecoder {
    public NumericDecoder(BitArray information) {
        super(information);
    }

    public abstract void appendFormatted(StringBuilder buf, int fullWeight);

    public abstract int extractValue(int fullWeight);

    /**
     * Reads bitCount bits at currentPos, writes the subclass's AI text, then the extracted value
     * padded to six digits.
     */
    public final void appendNumericField(StringBuilder buffer, int currentPos, int bitCount) {
        int fullWeight = w0_2.extractNumericValue(currentPos, bitCount, information);

        this.appendFormatted(buffer, fullWeight);

        int accumulatedWeight = this.extractValue(fullWeight);

        // pad with leading zeros to six digits
        int divisor = 100000;
        // Value 4 gets five zeros and becomes 000004; value 123456 gets none.
        for (int i = 0; i < 5; i++) {
            if (accumulatedWeight / divisor == 0) {
                buffer.append('0');
            }
            divisor /= 10;
        }

        buffer.append(accumulatedWeight);
    }
}
