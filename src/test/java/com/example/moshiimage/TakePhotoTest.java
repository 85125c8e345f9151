/*
 * Exercises the photo screen as the main screen starts it, through camera capture, gallery pick,
 * file choice and the crop screen, ending with the PNG the main screen receives. ShadowCamera
 * supplies the lenses and the shadow content resolver serves the gallery streams. Every result is
 * handed on with receiveResult, so a test runs openFromMain, then capture or pickFromAlbum, then
 * crop, then returnToMain. setUp fixes the print size and dpi in MainActivity's statics, which
 * decide the crop ratio and result sizes the assertions check.
 */
package com.example.moshiimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.example.filemanager.FileManagerActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import codec.Base64Encoder;

// The photo screen as the main screen starts it: the stand-in camera (legacy cameras registered with ShadowCamera)
// writes a real JPEG, the uCrop stand-in reads and writes through the app's FileProvider.
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    MainActivity main;
    Intent photoIntent;
    TakePhotoActivity photo;
    boolean cropFrames;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its path roots in a static map; each Robolectric test gets new
        // directories, so roots left from an earlier test would point at old ones.
        Field cache = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's directories
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Only a back lens is registered; tests that need the front one add it.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity.printWidth = 50.8; // 600 x 300 px at 300 dpi
        MainActivity.printHeight = 25.4;
        // These sizes give a 2:1 ratio, which is why the crops below come out twice as wide as
        // high.
        MainActivity.dpi = 300;
        MainActivity.cameraFacing = 1; // CameraX: back
        MainActivity.cropShape = 0;
    }

    /**
     * ShadowCamera reports only the lenses added here, so the camera lookup sees exactly these ids
     * and facings.
     */
    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    void openFromMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_photo).performClick();
        photoIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), photoIntent.getComponent().getClassName());
        photo = Robolectric.buildActivity(TakePhotoActivity.class, photoIntent).setup().get();
        ShadowLooper.idleMainLooper(); // the camera binds on the main executor
    }

    void capture() throws Exception {
        photo.findViewById(R.id.btn_take_photo).performClick();
        // Waits at most 10 s on an empty job queued behind the capture; idling the main looper
        // then runs what the capture posted there.
        photo.cameraExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS); // the capture ran before this
        ShadowLooper.idleMainLooper();
    }

    /** Album button, permission granted in the dialog, then the gallery answers with uri (null = cancelled). */
    void pickFromAlbum(Uri uri) {
        photo.findViewById(R.id.btn_choose_album).performClick();
        // The album button asks for READ_MEDIA_IMAGES first; the request is answered by hand,
        // granting the permission and calling onRequestPermissionsResult with code 2001.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(photo).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        photo.onRequestPermissionsResult(2001, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only after that grant does the screen start the ACTION_PICK intent, under request code
        // 2002.
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2002, pick.requestCode);
        // A null Uri is delivered as RESULT_CANCELED with no data, as when the user backs out of
        // the gallery.
        shadowOf(photo).receiveResult(pick.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
    }

    /** A gallery image: a JPEG of the given size behind a MediaStore Uri. */
    static Uri galleryImage(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The width keeps each size's Uri apart, and the supplier returns a fresh stream on every
        // open, so the image can be read more than once.
        Uri uri = Uri.parse("content://media/external/images/media/" + width);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    /** The crop screen the photo screen started for 1003: confirm, or Back; its result goes back. */
    CustomUCropActivity crop(boolean confirm) {
        ShadowActivity.IntentForResult started = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(CustomUCropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1003, started.requestCode);
        CustomUCropActivity cropScreen = Robolectric.buildActivity(CustomUCropActivity.class, started.intent).setup().get();
        // A crop screen that already finished, as with an unreadable source, gets no clicks; its
        // result is still handed back below.
        if (!cropScreen.isFinishing()) {
            // The overlay must share the uCrop view's parent so it lies over the crop area.
            assertTrue(cropScreen.overlayView.getParent() == cropScreen.uCropView.getParent());
            if (cropFrames) { // the overlay frames the crop window in each shape of MainActivity.cropShape
                HeartCropOverlayView frame = cropScreen.overlayView;
                // A 10 x 40 custom outline gives shape 3 a 1:4 aspect to check.
                MainActivity.customCropPath = new Path();
                MainActivity.customCropPath.addRect(0, 0, 10, 40, Path.Direction.CW); // an outline of 1 : 4
                RectF[] bounds = new RectF[4];
                // Each draw rebuilds the static cropPath for the current shape and its bounds are
                // stored per shape; cropShape is reset to 0 afterwards because it is a shared
                // static.
                for (MainActivity.cropShape = 0; MainActivity.cropShape < 4; MainActivity.cropShape++) {
                    frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
                    HeartCropOverlayView.cropPath.computeBounds(bounds[MainActivity.cropShape] = new RectF(), true);
                }
                MainActivity.cropShape = 0;
                RectF r = frame.cropRect;
                // Shapes 0 and 1 fill the crop rectangle and shape 2 is only checked to be
                // centred; the 1:4 outline is scaled to the full height, so its width is height /
                // 4, spanning centerX ± height / 8.
                assertEquals(r, bounds[0]);
                assertEquals(r, bounds[1]);
                assertEquals(r.centerX(), bounds[2].centerX(), 0.01);
                assertEquals(new RectF(r.centerX() - r.height() / 8, r.top, r.centerX() + r.height() / 8, r.bottom), bounds[3]);
            }
            if (confirm) {
                shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
            } else {
                cropScreen.onBackPressed();
            }
        }
        // The crop screen's own result code and intent go to the photo screen's onActivityResult,
        // as the system would deliver them.
        shadowOf(photo).receiveResult(started.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        return cropScreen;
    }

    /** The photo screen's result (a PNG) goes back to the main screen; returns the size it shows as w x h. */
    String returnToMain() throws Exception {
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent result = shadowOf(photo).getResultIntent();
        File png = new File(result.getStringExtra("photo_path"));
        // A PNG starts with byte 0x89 and then "PNG"; ISO-8859-1 maps each byte to one char for
        // the comparison.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(png.toPath()), 0, 4, "ISO-8859-1"));
        shadowOf(main).receiveResult(photoIntent, Activity.RESULT_OK, result);
        // The main screen must show a bitmap of the same size as the file it saved as
        // originalImage, and record that size in dataWidth and dataHeight.
        Bitmap shown = ((BitmapDrawable) main.image.getDrawable()).getBitmap();
        Bitmap saved = BitmapFactory.decodeFile(MainActivity.originalImage.getPath());
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        assertEquals(MainActivity.dataWidth + "x" + MainActivity.dataHeight, saved.getWidth() + "x" + saved.getHeight());
        return saved.getWidth() + "x" + saved.getHeight();
    }

    @Test
    public void cameraCaptureIsCroppedAndTheMainScreenShowsIt() throws Exception {
        openFromMain();
        // The camera binding done on the main looper in openFromMain must have created
        // imageCapture before a capture can run.
        assertNotNull(photo.imageCapture);
        capture();
        File shot = photo.captureFile;
        assertEquals(View.VISIBLE, photo.cropOverlayView.getVisibility());

        // cropFrames makes crop() also check the overlay outline in each shape.
        cropFrames = true;
        crop(true);
        // Confirming the crop deletes the captured file.
        assertFalse(shot.exists());
        // The frame is loaded at 1/4 (320 x 240, within maxBitmapSize 600) and cropped at 2:1.
        assertEquals("320x160", returnToMain());
    }

    @Test
    public void switchCameraTurnsToTheOtherLens() throws Exception {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        openFromMain();
        photo.findViewById(R.id.btn_camera).performClick();
        ShadowLooper.idleMainLooper();
        // With a front lens present the switch succeeds and cameraFacing moves from 1 to 0.
        assertEquals(0, MainActivity.cameraFacing);
    }

    @Test
    public void withoutTheChosenLensACaptureFailsAndTheScreenComesBack() throws Exception {
        openFromMain(); // a device with only a back camera
        // Switching on a device with only a back lens leaves the chosen lens missing, so the
        // capture that follows fails.
        photo.findViewById(R.id.btn_camera).performClick();
        ShadowLooper.idleMainLooper();
        capture();
        // The failure leaves the preview and crop overlay up for another try and starts no crop
        // screen.
        assertEquals(View.VISIBLE, photo.previewView.getVisibility());
        assertEquals(View.VISIBLE, photo.cropOverlayView.getVisibility());
        assertNull(shadowOf(photo).getNextStartedActivity());
    }

    @Test
    public void albumPhotoIsCroppedAndTheMainScreenShowsIt() throws Exception {
        openFromMain();
        // A cancelled pick leaves the screen open and sets no crop output file.
        pickFromAlbum(null);
        assertFalse(photo.isFinishing());
        assertNull(photo.cropOutputFile); // no crop started

        // 1000 x 800 exceeds maxBitmapSize 600, so it loads at half size; a 2:1 window across the
        // 500 px width is 250 px high.
        pickFromAlbum(galleryImage(1000, 800));
        crop(true);
        // Loaded at 1/2 (500 x 400), the 2:1 window is its full width.
        assertEquals("500x250", returnToMain());
    }

    @Test
    public void fileChoiceReturnsThePathWithoutACrop() throws Exception {
        openFromMain();
        photo.findViewById(R.id.btn_selectfile).performClick();
        ShadowActivity.IntentForResult files = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(FileManagerActivity.class.getName(), files.intent.getComponent().getClassName());
        // The extension filter in Base64Encoder must be exactly this list, in this order.
        assertEquals(".plt.dwg.dxf.mdr.mmd.jpg.bmp.png.gif.heif.heic.jxl", Base64Encoder.allowedExtensions);

        // The chosen path is read from the static savedPhotoPath, not the null result intent; a
        // path to a missing file leaves the screen open.
        TakePhotoActivity.savedPhotoPath = new File(photo.getFilesDir(), "gone.png").getPath();
        shadowOf(photo).receiveResult(files.intent, Activity.RESULT_OK, null);
        assertFalse(photo.isFinishing());

        File chosen = new File(photo.getFilesDir(), "chosen.jpg");
        Files.write(chosen.toPath(), new byte[]{1});
        // An existing file ends the screen with its path as photo_path, with no crop step.
        TakePhotoActivity.savedPhotoPath = chosen.getPath();
        shadowOf(photo).receiveResult(files.intent, Activity.RESULT_OK, null);
        assertTrue(photo.isFinishing());
        assertEquals(chosen.getPath(), shadowOf(photo).getResultIntent().getStringExtra("photo_path"));
    }

    @Test
    public void cropBackKeepsTheScreenAndCancelLeavesIt() throws Exception {
        openFromMain();
        capture();
        File shot = photo.captureFile;
        // Backing out of the crop removes both the capture and the crop output, yet the photo
        // screen stays for another try.
        crop(false);
        assertFalse(shot.exists());
        assertFalse(photo.cropOutputFile.exists());
        assertFalse(photo.isFinishing());

        // Cancel on the photo screen itself ends it with RESULT_CANCELED.
        photo.findViewById(R.id.btn_cancel).performClick();
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
    }

    @Test
    public void aPhotoThatCannotBeReadEndsTheCropWithAnErrorAndNoResult() throws Exception {
        openFromMain();
        // The Uri names a file that was never written, so the crop cannot read it.
        pickFromAlbum(Uri.fromFile(new File(photo.getFilesDir(), "removed.jpg")));
        // crop(true) finds the crop screen already finished with UCrop.RESULT_ERROR; the photo
        // screen then closes without a result.
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop(true)).getResultCode());
        assertFalse(photo.cropOutputFile.exists());
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
    }

    @Test
    public void cropRatioAndSizeFollowThePrintSizeAndDpi() throws Exception {
        MainActivity.printWidth = 25.4; // 200 x 600 px at 200 dpi
        MainActivity.printHeight = 76.2;
        MainActivity.dpi = 200;
        openFromMain();
        // 25.4 mm at 200 dpi is 200 px and 76.2 mm is 600 px; maxBitmapSize takes the larger side,
        // and the ratio is kept as width over height with height 1.
        assertEquals(200, photo.maxResultWidth);
        assertEquals(600, photo.maxResultHeight);
        assertEquals(600, photo.maxBitmapSize);
        assertEquals(1 / 3f, TakePhotoActivity.aspectRatioX, 1e-6);
        assertEquals(1f, TakePhotoActivity.aspectRatioY, 0);

        MainActivity.printHeight = 25.4; // equal sides: 1 : 1
        // The ratios are statics recomputed by each new photo screen; 25.4 x 25.4 mm gives 1:1.
        Robolectric.buildActivity(TakePhotoActivity.class, photoIntent).setup();
        assertEquals(1f, TakePhotoActivity.aspectRatioX, 0);
        assertEquals(1f, TakePhotoActivity.aspectRatioY, 0);
    }
}
