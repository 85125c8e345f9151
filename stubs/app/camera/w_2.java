// Stand-in for ZXing's RSS-expanded AbstractExpandedDecoder (its constructor is package-private in zxing core) under
// the R8 name the gs1 decoders extend: the bit array, and its GeneralAppIdDecoder (w0_2 kind 7).
package app.camera;

import androidx.lifecycle.w0_2;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public abstract class w_2 {
    public final BitArray information;
    public final w0_2 generalDecoder;

    public w_2(BitArray information) {
        this.information = information;
        this.generalDecoder = new w0_2(information);
    }

    public abstract String parseInformation() throws FormatException, NotFoundException;
}
