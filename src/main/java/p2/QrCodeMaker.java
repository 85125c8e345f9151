/*
 * Turns the text into a QR bit matrix and maps each module to a black or white pixel. It then
 * writes the bitmap as a PNG into the shared media store, using the application context held in
 * MainActivity. width and height must be set before generate is called. Encoding and write
 * failures are passed on to the caller.
 */
package p2;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.moshiimage.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the settings QR code of option_java: encodes the text as a width x height QR image and
 * stores it as a PNG in the pictures store, where an image picker finds it.
 */
public final class QrCodeMaker {
    public int width;
    public int height;

    public void generate(String text) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Without this hint zxing assumes ISO-8859-1, so any character outside that set would not
        // survive encoding.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The loop below reads only the top-left width by height cells of the matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 100, cell x=3, y=2 lands at index
                // 2*100+3 = 203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ContentValues values = new ContentValues();
        // Putting the current time in the display name keeps repeated codes from sharing one name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = MainActivity.appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outputStream = MainActivity.appContext.getContentResolver().openOutputStream(uri);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
    }
}
