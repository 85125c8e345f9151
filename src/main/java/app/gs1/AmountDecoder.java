/*
 * Decodes a bit field into GS1 bracketed element text, with the layout chosen by type. Type 0
 * writes the GTIN from bit 8, then (392 followed by a 2-bit value from bit 48, then the
 * general-purpose field from bit 50. Type 1 writes (393 and the 2-bit value, then a 10-bit value
 * from bit 50 padded to three digits, then the general field from bit 60. Any other type writes
 * (01), a value from bits 4 to 7, the GTIN digits from bit 8, and all remaining codes from bit 48.
 */
package app.gs1;

import androidx.lifecycle.w0_2;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class AmountDecoder
        extends GtinDecoder {
    public final int type;

    public AmountDecoder(BitArray information, int type) {
        super(information);
        this.type = type;
    }

    @Override
    public final String parseInformation()
            throws FormatException, NotFoundException {

        switch (type) {
            case 0: {
                // A size below 48 throws NotFoundException before anything is written.
                if (information.getSize() < 48) {
                    throw NotFoundException.getNotFoundInstance();
                }

                StringBuilder buf = new StringBuilder();

                this.appendGtinPrefix(buf, 8);

                // The 2-bit value is the last digit of the AI, so 3 gives (3923).
                int price = w0_2.extractNumericValue(48, 2, information);
                buf.append("(392").append(price).append(')');

                return buf.append(generalDecoder.decodeGeneralPurposeField(null, 50).text).toString();
            }

            case 1: {
                if (information.getSize() < 48) {
                    throw NotFoundException.getNotFoundInstance();
                }

                StringBuilder buf = new StringBuilder();

                this.appendGtinPrefix(buf, 8);

                int price = w0_2.extractNumericValue(48, 2, information);
                buf.append("(393").append(price).append(')');

                int length = w0_2.extractNumericValue(50, 10, information);
                // Pads to three digits: 7 becomes 007 and 45 becomes 045.
                if (length / 100 == 0) {
                    buf.append('0');
                }

                if (length / 10 == 0) {
                    buf.append('0');
                }

                buf.append(length);

                return buf.append(generalDecoder.decodeGeneralPurposeField(null, 60).text).toString();
            }
        }

        StringBuilder buf = new StringBuilder();

        buf.append("(01)");

        int initialBufferPosition = buf.length();

        // This value is written at initialBufferPosition and counts as the first of the 13 digits
        // that appendCheckDigit weighs.
        buf.append(w0_2.extractNumericValue(4, 4, information));

        this.appendCheckDigit(buf, 8, initialBufferPosition);

        return generalDecoder.decodeAllCodes(buf, 48);
    }
}
