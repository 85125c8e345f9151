package app.control;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.beijingActivity;

import java.io.OutputStream;

/**
 * Click handler for the buttons of beijingActivity. The mode is fixed at construction and picks
 * one action per click.
 */
public final class ImageActionListener implements View.OnClickListener {

    public final beijingActivity activity;

    public final int mode;

    public ImageActionListener(beijingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Mode 0 starts processing with 1 and mode 1 with 2. Mode 2 makes the processed image the
        // new original, mode 3 saves it to the gallery, mode 4 exports it and closes, and any
        // other mode just closes.
        switch (mode) {
            case 0:
                beijingActivity beijingAct0;
                beijingAct0 = this.activity;

                beijingAct0.startProcessing(1);

                break;
            case 1:
                beijingActivity beijingAct;
                beijingAct = this.activity;

                beijingAct.startProcessing(2);

                break;
            case 2:
                beijingActivity beijingAct1;
                beijingAct1 = this.activity;
                try {

                    // A null Resultbitmap makes this throw. The catch then says there is no
                    // processed image and leaves both the file and the view as they were.
                    beijingAct1.bitmap = Bitmap.createBitmap(beijingAct1.Resultbitmap);
                    // Saving comes before the view update, so a failed save also leaves the view
                    // showing the previous image.
                    MainActivity.saveBitmap(beijingAct1.bitmap, beijingActivity.originalImagePath);

                    beijingAct1.original_image_view.setImageBitmap(beijingAct1.bitmap);


                } catch (Exception ex) {
                    Toast.makeText(beijingAct1, beijingAct1.getString(R.string.imgtext006), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                beijingActivity beijingAct2;
                beijingAct2 = this.activity;
                if (beijingAct2.Resultbitmap == null) {
                    Toast.makeText(beijingAct2,beijingAct2.getString(R.string.imgtext006), Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues contentValues = new ContentValues();
                    // The millisecond timestamp gives each save its own file name instead of
                    // reusing one entry.
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,"bg_removed_" + System.currentTimeMillis() + ".png");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/png");
                    // RELATIVE_PATH is a MediaStore column from Android 10 (API 29) on.
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,"Pictures/BackgroundRemoval");
                    Uri insertedUri = beijingAct2.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);

                    // The insert and the stream share one failure message, so the user sees the
                    // same notice at either stage.
                    if (insertedUri == null)
                        Toast.makeText(beijingAct2, beijingAct2.getString(R.string.imgtext007), Toast.LENGTH_SHORT).show();
                    else{
                        try{
                            OutputStream outputStream = beijingAct2.getContentResolver().openOutputStream(insertedUri);
                            if (outputStream == null){
                                Toast.makeText(beijingAct2,beijingAct2.getString(R.string.imgtext007), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // PNG is lossless, so the quality argument 100 has no effect on
                                // the output.
                                beijingAct2.Resultbitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.close();
                                Toast.makeText(beijingAct2,beijingAct2.getString(R.string.imgtext008), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex){
                            Toast.makeText(beijingAct2,beijingAct2.getString(R.string.imgtext007), Toast.LENGTH_SHORT).show();
                        }
                    }
                    }
                break;
            case 4:
                // hand the processed image to the main screen and close

                beijingActivity beijingAct4;
                beijingAct4 = this.activity;
                // With no processed image the click does nothing and the screen stays open.
                if (beijingAct4.Resultbitmap != null) {
                    String str = MainActivity.outputFile.getPath();
                    Bitmap bitmap = beijingAct4.Resultbitmap;
                    MainActivity.exportBitmap(bitmap, str);
                    beijingAct4.finish();
                }
                break;
            default:
                // close without passing anything back

                this.activity.finish();
                break;
        }

    }
}
