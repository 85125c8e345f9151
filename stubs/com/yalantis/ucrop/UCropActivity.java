// Stand-in for uCrop's crop screen. It loads the input Uri (subsampled to the max bitmap size), shows it in a
// UCropView (id R.id.ucrop, inside a FrameLayout so callers can lay views over it) under a fixed crop window of
// the requested aspect ratio, and lets the user move and zoom the image. The confirm item (R.id.menu_crop) crops
// the window, scales it down to the max result size, writes it to the output Uri in the requested format and
// returns RESULT_OK with UCrop.EXTRA_OUTPUT_URI; a failure returns UCrop.RESULT_ERROR with UCrop.EXTRA_ERROR;
// Back returns RESULT_CANCELED.
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.view.UCropView;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends AppCompatActivity {
    public UCropView uCropView;
    public Uri outputUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        uCropView = new UCropView(this);
        uCropView.setId(R.id.ucrop);
        root.addView(uCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String title = intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE);
        if (title != null) {
            setTitle(title);
        }
        uCropView.aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        uCropView.aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        uCropView.initialScale = intent.getFloatExtra(UCrop.Options.EXTRA_INITIAL_SCALE, 0);
        uCropView.showCropFrame = intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true);
        uCropView.showCropGrid = intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_GRID, true);
        uCropView.circleDimmedLayer = intent.getBooleanExtra(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, false);
        uCropView.dimmedLayerColor = intent.getIntExtra(UCrop.Options.EXTRA_DIMMED_LAYER_COLOR, 0x8C000000);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            // The image is decoded here, on the main thread that runs onCreate, where uCrop loads
            // it in a background task.
            uCropView.setImageBitmap(loadBitmap(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI),
                    intent.getIntExtra(UCrop.Options.EXTRA_MAX_BITMAP_SIZE, 0)));
        } catch (Exception e) {
            setResultError(e);
            finish();
        }
    }

    /** Decodes the image, halving its size until the longer side fits maxSize (0 = no limit). */
    private Bitmap loadBitmap(Uri uri, int maxSize) throws Exception {
        // EXIF orientation is not applied here, while uCrop's loader turns the image by it. A max
        // bitmap size of 0 means no limit here, where uCrop works out a limit from the screen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + uri);
        }
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_crop, Menu.NONE, android.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_crop) {
            cropAndSaveImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void cropAndSaveImage() {
        Intent intent = getIntent();
        try {
            // The crop and the file write both run on the main thread here; uCrop does them in a
            // background task.
            Bitmap cropped = uCropView.crop(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String format = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
                cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            // Only the output Uri is returned here; uCrop's activity also adds the crop aspect
            // ratio, result size and offset extras.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            setResultError(e);
        }
        finish();
    }

    private void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }
}
