package app.gs1;

import androidx.lifecycle.w0_2;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Type 0 writes AI 392, type 1 writes AI 393 plus a three-digit field, and other types write only
 * a (01) field.
 */
public final class AmountDecoder
        extends GtinDecoder {
    public final int type;

    public AmountDecoder(BitArray information, int type) {
        super(information);
        this.type = type;
    }

    @Override
    public final String h()
            throws FormatException, NotFoundException {

        switch (type) {
            case 0: {
                w0_2 holder = (w0_2) this.b;
                // A size below 48 throws NotFoundException before anything is written.
                if (((BitArray) this.a).getSize() < 48) {
                    throw NotFoundException.getNotFoundInstance();
                }

                StringBuilder buf = new StringBuilder();

                this.appendGtinPrefix(buf, 8);

                int price = w0_2.h(48, 2, (BitArray) holder.L);
                buf.append("(392").append(price).append(')');

                return buf.append(holder.d(null, 50).text).toString();
            }

            case 1: {
                w0_2 holder = (w0_2) this.b;
                if (((BitArray) this.a).getSize() < 48) {
                    throw NotFoundException.getNotFoundInstance();
                }

                StringBuilder buf = new StringBuilder();

                this.appendGtinPrefix(buf, 8);

                int price = w0_2.h(48, 2, (BitArray) holder.L);
                buf.append("(393").append(price).append(')');

                int length = w0_2.h(50, 10, (BitArray) holder.L);
                // Pads to three digits: 7 becomes 007, 42 becomes 042.
                if (length / 100 == 0) {
                    buf.append('0');
                }

                if (length / 10 == 0) {
                    buf.append('0');
                }

                buf.append(length);

                return buf.append(holder.d(null, 60).text).toString();
            }
        }

        StringBuilder buf = new StringBuilder();

        buf.append("(01)");

        int li = buf.length();

        // Unlike appendGtinPrefix, the first digit comes from 4 bits at position 4 instead of a
        // fixed 9.
        buf.append(w0_2.h(4, 4, (BitArray) ((w0_2) this.b).L));

        this.appendCheckDigit(buf, 8, li);

        return ((w0_2) this.b).c(buf, 48);
    }
}
