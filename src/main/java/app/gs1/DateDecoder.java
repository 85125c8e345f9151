/*
 * Requires exactly 84 bits. parseInformation writes the GTIN from bit 8, then calls
 * appendNumericField on bits 48 to 67, which calls back appendFormatted and extractValue here. The
 * digits of that value above the last five go after prefix inside the brackets, and the lower five
 * are padded to six digits. Bits 68 to 83 hold a packed date written as YYMMDD under
 * applicationIdentifier.
 */
package app.gs1;

import androidx.lifecycle.w0_2;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Decodes a GTIN, a numeric field and an optional date field.
 */
public final class DateDecoder
        extends NumericDecoder {
    public final String applicationIdentifier;
    public final String prefix;

    public DateDecoder(BitArray information, String prefix, String applicationIdentifier) {
        super(information);

        this.applicationIdentifier = applicationIdentifier;
        this.prefix = prefix;
    }

    @Override
    public final String parseInformation()
            throws NotFoundException {
        // Any size other than exactly 84 is rejected.
        if (information.getSize() != 84) {
            throw NotFoundException.getNotFoundInstance();
        }

        StringBuilder buf = new StringBuilder();

        this.appendGtinPrefix(buf, 8);

        this.appendNumericField(buf, 48, 20);

        int dateAsNumber = w0_2.extractNumericValue(68, 16, information);

        // 38400 means no date is present
        if (dateAsNumber != 38400) {
            buf.append('(');
            buf.append(this.applicationIdentifier);
            buf.append(')');
            // Example: 12345 gives day 12345 % 32 = 25, leaving 385; month 385 % 12 + 1 = 2; year
            // 385 / 12 = 32; the output is 320225.
            int day = dateAsNumber % 32;
            dateAsNumber /= 32;
            int month = dateAsNumber % 12 + 1;
            dateAsNumber /= 12;

            if (dateAsNumber / 10 == 0) {
                buf.append('0');
            }
            buf.append(dateAsNumber);
            if (month / 10 == 0) {
                buf.append('0');
            }
            buf.append(month);
            if (day / 10 == 0) {
                buf.append('0');
            }
            buf.append(day);
        }

        return buf.toString();
    }

    @Override
    public final void appendFormatted(StringBuilder buf, int fullWeight) {
        buf.append('(');
        buf.append(this.prefix);
        // Example: fullWeight 312345 writes "(" + prefix + "3)", and extractValue keeps 12345,
        // which is padded to 012345.
        buf.append(fullWeight / 100000);
        buf.append(')');
    }

    @Override
    public final int extractValue(int fullWeight) {
        return fullWeight % 100000;
    }
}
