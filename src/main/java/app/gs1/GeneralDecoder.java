package app.gs1;

import app.camera.w_2;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Decodes the data from bit position 5 on.
 */
public final class GeneralDecoder
        extends w_2 {
    public GeneralDecoder(BitArray information) {
        super(information);
    }

    @Override
    public final String parseInformation()
            throws FormatException, NotFoundException {
        StringBuilder buf = new StringBuilder();
        // No prefix is written; the result comes only from decodeAllCodes starting at bit 5.
        return generalDecoder.decodeAllCodes(buf, 5);
    }
}
