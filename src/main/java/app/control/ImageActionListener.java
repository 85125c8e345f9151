/*
 * Handles the button clicks of the background-removal screen, one action per mode. Modes 0 and 1
 * start processing with 1 or 2. Mode 2 copies the processed Resultbitmap over the original, saving
 * it to originalImagePath and showing it. Mode 3 writes Resultbitmap as a PNG into the shared
 * image collection. Mode 4 exports it to MainActivity.outputFile and closes the screen, and any
 * other mode just closes. Failures are reported with short Toast notices.
 */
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

public final class ImageActionListener implements View.OnClickListener {

    /**
     * Supplies both the image state read in onClick and the context for toasts and the content
     * resolver.
     */
    public final beijingActivity activity;

    public final int mode;

    public ImageActionListener(beijingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0:
                activity.startProcessing(1);
                break;
            case 1:
                activity.startProcessing(2);
                break;
            case 2:
                try {

                    // A null Resultbitmap makes this throw. The catch then says there is no
                    // processed image and leaves both the file and the view as they were.
                    activity.bitmap = Bitmap.createBitmap(activity.Resultbitmap);
                    // The copy, not Resultbitmap itself, becomes activity.bitmap, and it is saved
                    // before the view is updated.
                    MainActivity.saveBitmap(activity.bitmap, beijingActivity.originalImagePath);

                    activity.original_image_view.setImageBitmap(activity.bitmap);


                } catch (Exception ex) {
                    Toast.makeText(activity, activity.getString(R.string.imgtext006), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // A null check gives the "no processed image" notice here, kept apart from the
                // save-failure notice used below.
                if (activity.Resultbitmap == null) {
                    Toast.makeText(activity,activity.getString(R.string.imgtext006), Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues contentValues = new ContentValues();
                    // The millisecond timestamp gives each save its own name, for example
                    // bg_removed_ followed by the current time in ms and .png.
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,"bg_removed_" + System.currentTimeMillis() + ".png");
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/png");
                    // MediaStore's RELATIVE_PATH column exists from API level 29. It places the
                    // file in the BackgroundRemoval folder under Pictures.
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,"Pictures/BackgroundRemoval");
                    // insert returns null when no row can be created, which leads to the failure
                    // notice below.
                    Uri insertedUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);

                    if (insertedUri == null)
                        Toast.makeText(activity, activity.getString(R.string.imgtext007), Toast.LENGTH_SHORT).show();
                    else{
                        try{
                            OutputStream outputStream = activity.getContentResolver().openOutputStream(insertedUri);
                            // openOutputStream can return null; that case and any exception both
                            // end in the same failure notice.
                            if (outputStream == null){
                                Toast.makeText(activity,activity.getString(R.string.imgtext007), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                activity.Resultbitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.close();
                                Toast.makeText(activity,activity.getString(R.string.imgtext008), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex){
                            Toast.makeText(activity,activity.getString(R.string.imgtext007), Toast.LENGTH_SHORT).show();
                        }
                    }
                    }
                break;
            case 4:
                // hand the processed image to the main screen and close

                if (activity.Resultbitmap != null) {
                    // When Resultbitmap is null, nothing is exported and the screen stays open.
                    MainActivity.exportBitmap(activity.Resultbitmap, MainActivity.outputFile.getPath());
                    activity.finish();
                }
                break;
            default:
                // close without passing anything back

                this.activity.finish();
                break;
        }

    }
}
