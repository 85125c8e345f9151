/*
 * Exercises the main screen under Robolectric: photo results and the image view's fit, pan and
 * zoom, the crop-shape spinner and overlay, the resize and main popups, the screens it opens, the
 * codes its handler routes, speech, a language switch, and the version and ad check against a
 * local VersionServer. MainActivity keeps its settings and several views in static fields shared
 * by every instance, so start() fixes them before each activity is built and the tests read them
 * directly. Touches are fed as timed MotionEvents, main-thread work is flushed with ShadowLooper,
 * and background work is awaited with CloudLinkTest.waitFor.
 */
package com.example.moshiimage;

import static com.example.moshiimage.CloudLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.bluespp2.BleSppSearchActivity;
import com.example.hpgl.HPGLExplorerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.base64.SocketThread;
import app.control.ResizePopup;
import peers.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so tests can drive window focus and recreate, pause and resume the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void start() {
        // Statics are fixed before setup because the activity reads them on start. Equal print
        // width and height give the 1:1 box that the crop-shape test measures.
        MainActivity.cropShape = 0;
        MainActivity.language = "en";
        MainActivity.voiceEnabled = true;
        MainActivity.voiceState = 0;
        MainActivity.printWidth = MainActivity.printHeight = 50.0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs what start-up posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the size matters: a blank w by h bitmap encoded as JPEG at quality 90.
     */
    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static MotionEvent touch(long t, int action, float x, float y) {
        // Every event shares down time 0 and meta state 0; the tests vary only the event time, the
        // action and the position.
        return MotionEvent.obtain(0, t, action, x, y, 0);
    }

    <T extends android.app.Activity> T next(Class<T> screen) {
        // Fails if the screen started last is not of the given class, then builds it with that
        // exact intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void thePhotoResultReplacesTheImageWhichFitsPansAndZooms() throws Exception {
        main.findViewById(R.id.main_photo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoActivity.class.getName(), intent.getComponent().getClassName());
        File photo = new File(main.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(200, 100));
        }
        // The result carries the file under photo_path, the extra the main screen reads.
        shadowOf(main).receiveResult(intent, MainActivity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
        ShadowLooper.idleMainLooper();

        // The photo replaces both the file at imagePath and the drawable in the view.
        assertEquals(200, BitmapFactory.decodeFile(MainActivity.imagePath).getWidth());
        MyImageView image = main.image;
        assertEquals(200, image.getDrawable().getIntrinsicWidth());
        float fit = image.minScale; // 320 x 128 view: min(320/200, 128/100)
        assertEquals(1.28f, fit, 0.001);
        assertEquals(fit, image.getScale(), 0.001);
        // Each tap pair leaves 100 ms between the first release and the second press, short enough
        // to count as a double tap.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 50, 50));
        image.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 50, 50));
        image.dispatchTouchEvent(touch(t + 150, MotionEvent.ACTION_DOWN, 50, 50));
        image.dispatchTouchEvent(touch(t + 200, MotionEvent.ACTION_UP, 50, 50));
        assertEquals(image.maxScale, image.getScale(), 0.001); // double tap: zoom to 2x
        float[] before = new float[9], after = new float[9];
        image.drawMatrix.getValues(before);
        // Matrix values 2 and 5 are the x and y translation. The drag goes from (100, 60) to (90,
        // 70): the y translation follows the 10-pixel move exactly, while x is held.
        image.dispatchTouchEvent(touch(t + 1000, MotionEvent.ACTION_DOWN, 100, 60));
        image.dispatchTouchEvent(touch(t + 1100, MotionEvent.ACTION_MOVE, 90, 70));
        image.dispatchTouchEvent(touch(t + 1200, MotionEvent.ACTION_UP, 90, 70));
        image.drawMatrix.getValues(after);
        assertEquals(before[5] + 10, after[5], 0.001); // one-finger pan
        assertEquals(0, after[2], 0.001); // held at the image's left edge
        // Starts 800 ms after the drag ended, so this first tap is not paired with it.
        image.dispatchTouchEvent(touch(t + 2000, MotionEvent.ACTION_DOWN, 50, 50));
        image.dispatchTouchEvent(touch(t + 2050, MotionEvent.ACTION_UP, 50, 50));
        image.dispatchTouchEvent(touch(t + 2150, MotionEvent.ACTION_DOWN, 50, 50));
        image.dispatchTouchEvent(touch(t + 2200, MotionEvent.ACTION_UP, 50, 50));
        assertEquals(fit, image.getScale(), 0.001); // double tap again: back to the fit
    }

    /** The photo screen's result for this file, as it returns it (photo_path). */
    void photoResult(File file) {
        main.findViewById(R.id.main_photo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(intent, MainActivity.RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachNewPhotoIsFittedAndAFileThatIsNoImageLeavesTheImage() throws Exception {
        File photo = new File(main.getCacheDir(), "p.jpg");
        int[][] sizes = {{800, 400}, {200, 600}};
        // The fit is the smaller of 320/w and 128/h. 800x400 gives min(0.4, 0.32) = 0.32, and
        // 200x600 gives min(1.6, 0.213) = 128/600.
        float[] fits = {0.32f, 128f / 600}; // 320 x 128 view
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(jpeg(sizes[i][0], sizes[i][1]));
            }
            photoResult(photo);
            assertEquals(fits[i], main.image.getScale(), 0.001);
        }
        float[] matrix = new float[9];
        main.image.drawMatrix.getValues(matrix);
        // At 128/600 the 200-wide image is about 42.7 px wide, so centring it in 320 px puts its
        // left edge at (320 - 42.7) / 2 = 160 - 100 * fit, about 138.7.
        assertEquals(160 - 100 * fits[1], matrix[2], 0.01); // centred

        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: what is no image decodes to null
        File outline = new File(main.getCacheDir(), "heart.plt"); // the file filter offers outlines too
        try (FileOutputStream out = new FileOutputStream(outline)) {
            out.write("IN;PU0,0;PD100,0,100,100;".getBytes());
        }
        photoResult(outline);
        // The file and the view still hold the 200x600 image from the loop's second round.
        assertEquals(200, BitmapFactory.decodeFile(MainActivity.imagePath).getWidth());
        assertEquals(200, main.image.getDrawable().getIntrinsicWidth());
    }

    void pick(int position) {
        // Replays the focus changes a real drop-down causes: focus is lost when it opens and comes
        // back after a row is picked. The idles advance the main looper's clock by 200 and 600 ms,
        // so delayed posts around the pick run before the test checks.
        controller.windowFocusChanged(true);
        main.spinner.performClick(); // the drop-down takes the focus until a row is picked
        controller.windowFocusChanged(false);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        main.spinner.setSelection(position);
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    RectF drawnShape() {
        // Drawing into an offscreen canvas of the view's 320x128 size makes the overlay rebuild
        // cropPath. Because cropPath is static, its bounds can be read here.
        main.overlay.draw(new Canvas(Bitmap.createBitmap(320, 128, Bitmap.Config.ARGB_8888)));
        RectF bounds = new RectF();
        HeartCropOverlayView.cropPath.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void aCropShapePickRedrawsTheOverlayAndTheOutlineOpensTheExplorer() {
        RectF rect = drawnShape();
        pick(2);
        // The pick is expected to set cropShape and show maintext66.
        assertEquals(2, MainActivity.cropShape);
        assertEquals(main.getString(R.string.maintext66), ShadowToast.getTextOfLatestToast());
        RectF heart = drawnShape();
        // 90% of the 128-pixel view height is 115.2.
        assertEquals(128 * 0.9f, rect.width(), 0.01); // the 1:1 print size's box, 90% of the view
        assertNotEquals(rect, heart);

        // Position 3 opens the outline explorer and leaves cropShape at 2 until an outline comes
        // back.
        pick(3);
        assertEquals(2, MainActivity.cropShape);
        ActivityController<HPGLExplorerActivity> explorer = Robolectric.buildActivity(HPGLExplorerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        explorer.pause().stop().destroy(); // closed without an outline: code 1000 restores the heart
        ShadowLooper.idleMainLooper();
        assertEquals(2, MainActivity.cropShape);
        // The spinner is set back to the heart's row as well.
        assertEquals(2, main.spinner.getSelectedItemPosition());
    }

    ResizePopup openResize() {
        main.findViewById(R.id.main_resize).performClick();
        // resizePopup is reached through the main popup, so its fields and the main popup's
        // switches can be checked side by side.
        assertTrue(main.mainPopup.resizePopup.isShowing());
        return main.mainPopup.resizePopup;
    }

    @Test
    public void theResizePopupAppliesAndSavesItsFieldsAndTheMainPopupSwitchesGate() {
        // All three flags start off so that each click below has a visible effect.
        MainActivity.portEnabled = MainActivity.baseEnabled = MainActivity.mainPortEnabled = false;
        ResizePopup popup = openResize();
        popup.portCheck.performClick();
        assertTrue(MainActivity.portEnabled && MainActivity.mainPortEnabled && popup.portX.isEnabled());
        main.mainPopup.diameterSwitch.performClick(); // kind 2: base on, base size editable
        assertTrue(MainActivity.baseEnabled && main.mainPopup.boardWidthInput.isEnabled());
        popup.portCheck.performClick(); // port off again: kind 1 keeps mainPortEnabled
        assertFalse(MainActivity.mainPortEnabled || main.mainPopup.portXInput.isEnabled());
        // Typed values are applied only by OK. portX becomes a double, and the board width is
        // stored in config as "80.0" after parsing.
        popup.portX.setText("12.5");
        popup.boardWidth.setText("80");
        popup.contentView.findViewById(R.id.btn_ok_pop2).performClick();
        assertFalse(popup.isShowing());
        assertEquals(12.5, MainActivity.portX, 0);
        assertEquals("80.0", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("boardwidth", ""));

        // A fresh opening closed with Cancel: the typed 99 is dropped and portX stays 12.5.
        popup = openResize();
        popup.portX.setText("99");
        popup.contentView.findViewById(R.id.btn_cancel_pop2).performClick();
        assertFalse(popup.isShowing());
        assertEquals(12.5, MainActivity.portX, 0);
    }

    @Test
    public void resizeRulesBlankKeepsTheOldValueAndPortTurnsBaseOff() {
        MainActivity.portX = 7.0;
        MainActivity.portEnabled = false;
        MainActivity.baseEnabled = true;
        ResizePopup popup = openResize();
        // With baseEnabled on, the main popup's diameter switch opens checked.
        assertTrue(main.mainPopup.diameterSwitch.isChecked());
        // On OK, the blank field keeps the old 7.0, and turning the port on turns the base off.
        popup.portX.setText("");
        popup.portCheck.performClick();
        popup.contentView.findViewById(R.id.btn_ok_pop2).performClick();
        assertEquals(7.0, MainActivity.portX, 0);
        assertTrue(MainActivity.portEnabled);
        assertFalse(MainActivity.baseEnabled || main.mainPopup.diameterSwitch.isChecked());
        popup = openResize();
        popup.portX.setText("abc"); // not a number: OK does nothing
        popup.contentView.findViewById(R.id.btn_ok_pop2).performClick();
        assertTrue(popup.isShowing());
        assertEquals(7.0, MainActivity.portX, 0);
    }

    @Test
    public void theDeviceTypeSelectorSetsNetworkMode() {
        // A host is set first. The computer button is expected to turn networkMode on, close the
        // window and show dtext001.
        MainActivity.serverHost = "127.0.0.1";
        MainActivity.networkMode = false;
        main.findViewById(R.id.main_devicetype).performClick();
        assertTrue(option_java.deviceWindow.isShowing());
        option_java.deviceWindow.getContentView().findViewById(R.id.btn_computer_pop).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.networkMode);
        assertFalse(option_java.deviceWindow.isShowing());
        assertEquals(main.getString(R.string.dtext001), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyScreenOpensFromTheMainScreenAndEffectsHandBackTheirImage() throws Exception {
        // A 40x40 image is written to imagePath first, so the opened screens have an image to
        // load.
        try (FileOutputStream out = new FileOutputStream(MainActivity.imagePath)) {
            out.write(jpeg(40, 40));
        }
        main.findViewById(R.id.main_settings).performClick();
        assertTrue(next(option_java.class).findViewById(R.id.isvoice) != null);
        main.findViewById(R.id.main_position).performClick();
        assertTrue(next(setposition_java.class).findViewById(R.id.imageicon) != null);
        main.findViewById(R.id.main_effects).performClick();
        // Opening effects is expected to move currentPage off 0.
        assertNotEquals(0, MainActivity.currentPage);
        beijingActivity effects = next(beijingActivity.class);
        // Set directly, so Save copy hands back a 60x30 bitmap without any server job.
        effects.Resultbitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        effects.findViewById(R.id.save_button2).performClick(); // "Save copy": exportBitmap
        assertTrue(effects.isFinishing());
        // The copy reaches both outputFile and the main screen's view, each 60 pixels wide.
        assertEquals(60, BitmapFactory.decodeFile(MainActivity.outputFile.getPath()).getWidth());
        assertEquals(60, main.image.getDrawable().getIntrinsicWidth());
        main.findViewById(R.id.main_photo).performClick();
        assertEquals(TakePhotoActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theHandlerRoutesEachCode() {
        // Reset so the count below starts from zero.
        ShadowToast.reset();
        MainActivity.postMessage("", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount()); // empty notice skipped
        // Each of these codes is expected to toast its text unchanged.
        for (int code : new int[] {1, 10, 11, 32}) {
            MainActivity.showMessage("n" + code, code);
            ShadowLooper.idleMainLooper();
            assertEquals("n" + code, ShadowToast.getTextOfLatestToast());
        }
        // updateCounters formats these counts with main_counters. The code 3 post that follows is
        // expected to show them in statusView while its own text goes to stateView.
        MainActivity.sendCount = 3;
        MainActivity.remainingCount = 2;
        MainActivity.updateCounters();
        MainActivity.postCommand("96", 3);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.main_counters, 3, 2), main.statusView.getText().toString());
        assertEquals("96", main.stateView.getText().toString());
        // Code 4 is expected to show its text both in statusView and as a toast.
        MainActivity.showStatus("link lost", 4);
        ShadowLooper.idleMainLooper();
        assertEquals("link lost", main.statusView.getText().toString());
        assertEquals("link lost", ShadowToast.getTextOfLatestToast());
        MainActivity.sendMsg("42", 31);
        ShadowLooper.idleMainLooper();
        assertEquals("42", main.statusView.getText().toString());
        MainActivity.selectedDevice = -1; // 5: connect; no device chosen yet opens the search
        MainActivity.postMessage("", 5);
        ShadowLooper.idleMainLooper();
        assertEquals(BleSppSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Code 20 with maintext051 is expected to save receivedBitmap to imagePath and show it,
        // here 70 pixels wide.
        MainActivity.receivedBitmap = Bitmap.createBitmap(70, 20, Bitmap.Config.ARGB_8888);
        MainActivity.postMessage(main.getString(R.string.maintext051), 20);
        ShadowLooper.idleMainLooper();
        assertEquals(70, BitmapFactory.decodeFile(MainActivity.imagePath).getWidth());
        assertEquals(70, main.image.getDrawable().getIntrinsicWidth());
        // Code 1000 with "1" is expected to set cropShape and currentMode to 1 and currentPage to
        // 0.
        MainActivity.postMessage("1", 1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, MainActivity.cropShape);
        assertEquals(1, MainActivity.currentMode);
        assertEquals(0, MainActivity.currentPage);
    }

    @Test
    public void noticesAreSpokenInTheChosenLanguageUntilVoiceIsSwitchedOff() {
        TextToSpeech tts = MainActivity.tts;
        // onInit is invoked by hand with SUCCESS; the engine language then follows
        // MainActivity.language, English here.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.ENGLISH, shadowOf(tts).getCurrentLanguage());
        MainActivity.showMessage("hello", 1);
        ShadowLooper.idleMainLooper();
        assertEquals("hello", shadowOf(tts).getLastSpokenText());

        main.findViewById(R.id.main_settings).performClick();
        option_java settings = next(option_java.class);
        CheckBox voice = settings.findViewById(R.id.isvoice);
        // Turning voice off speaks maintext62 last, and a later notice must not replace it.
        voice.performClick(); // off
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.maintext62), shadowOf(tts).getLastSpokenText());
        MainActivity.showMessage("silent", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.maintext62), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void aLanguageChangeInSettingsShowsWhenMainComesBack() {
        MainActivity.language = "zh";
        // recreate builds a new activity, which reads the changed language.
        controller.recreate();
        main = controller.get();
        assertEquals("设置", ((TextView) main.findViewById(R.id.main_settings)).getText().toString());
        main.findViewById(R.id.main_settings).performClick();
        // Paused as it would be under the settings screen, so the resume below is the moment main
        // comes back.
        controller.pause();
        option_java settings = next(option_java.class);
        // selmachince switches the language, here from zh to en, and raises languageChanged.
        settings.selmachince(null); // zh -> en
        assertTrue(MainActivity.languageChanged);
        controller.resume();
        ShadowLooper.idleMainLooper();
        main = controller.get();
        assertEquals("Settings", ((TextView) main.findViewById(R.id.main_settings)).getText().toString());
        // Coming back applies the change and clears the flag.
        assertFalse(MainActivity.languageChanged);
    }

    /** Whether some thread has code of the class on its stack. */
    static boolean running(Class<?> code) {
        // Takes a snapshot of every live thread's stack; a frame counts when its class name equals
        // the class's full name.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().equals(code.getName())));
    }

    @Test
    public void aVersionServerThatDoesNotAnswerIsGivenUpAfterTheTimeout() throws Exception {
        VersionServer server = new VersionServer(main.getString(R.string.versionurl), main.getString(R.string.maincaption));
        // The server records requests but is expected not to answer them.
        server.silent = true;
        server.start();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The start-up check must reach the server first; otherwise the next wait could pass
            // before the check had begun.
            waitFor(() -> !server.requests.isEmpty());
            // the check (DispatchRunnable 12, on its own thread) ends after its 5 s read timeout
            waitFor(() -> !running(app.async.DispatchRunnable.class));
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void theVersionCheckLoadsAdsAndTheNextStartShowsOne() throws Exception {
        VersionServer server = new VersionServer(main.getString(R.string.versionurl), main.getString(R.string.maincaption));
        // A newer version and two ads: an image, and a three-byte video.
        server.setVersion("9.9", "2026-12-01", "");
        server.addAd("ad1.jpg", jpeg(20, 10), 1, "");
        server.addAd("ad2.mp4", new byte[] {1, 2, 3}, 1, "");
        server.start();
        try {
            // The ad state is static, and clearing it makes each start behave like a new process.
            MainActivity.adFileNames = null;
            MainActivity.currentAdIndex = MainActivity.adCount = 0;
            Robolectric.buildActivity(MainActivity.class).setup();
            // mediaDir is joined without a separator, so it is expected to end with one.
            File ad2 = new File(MainActivity.mediaDir + "ad2.mp4");
            String update = main.getString(R.string.main_update, "9.9", "2026-12-01");
            // the first start's player (SocketThread 6 and up) may show ad1 if its download wins the race: it is over
            waitFor(() -> ad2.length() == 3 && !MainActivity.isShowingImage && update.equals(ShadowToast.getTextOfLatestToast())
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SocketThread && ((SocketThread) t).kind >= 6));

            MainActivity.adFileNames = null; // the next start, as a new process: the files are there now
            MainActivity.currentAdIndex = MainActivity.adCount = 0;
            Robolectric.buildActivity(MainActivity.class).setup();
            // This start finds the files and shows the image ad with a countdown, then hides both.
            waitFor(() -> MainActivity.isShowingImage);
            assertEquals(View.VISIBLE, MainActivity.imageView.getVisibility());
            waitFor(() -> MainActivity.countdownView.getText().length() > 0);
            assertEquals(main.getString(R.string.disptime) + " 1", MainActivity.countdownView.getText().toString());
            waitFor(() -> MainActivity.imageView.getVisibility() == View.GONE);
            assertEquals(View.GONE, MainActivity.countdownView.getVisibility());
            // adindex is expected to hold "1" once the image ad has ended.
            assertEquals("1", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("adindex", ""));

            // Only the video is offered now, so it plays first; completing it by hand hides the
            // view.
            server.clearAds(); // a video first, on a new start
            server.addAd("ad2.mp4", new byte[] {1, 2, 3}, 1, "");
            MainActivity.adFileNames = null;
            MainActivity.adCount = 0;
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> MainActivity.videoView.getVisibility() == View.VISIBLE);
            assertEquals(ad2.getPath(), shadowOf(MainActivity.videoView).getVideoPath());
            shadowOf(MainActivity.videoView).getOnCompletionListener().onCompletion(null);
            assertEquals(View.GONE, MainActivity.videoView.getVisibility());

            server.clearAds(); // ggcount=0: the old files go, nothing shows
            // the video played the earlier copy; its new download, not awaited by the app, ends first
            waitFor(() -> !running(app.control.DownloadTask.class));
            Robolectric.buildActivity(MainActivity.class).setup();
            // With no ads offered, the old file is removed and no image is shown.
            waitFor(() -> !ad2.exists());
            assertEquals(0, MainActivity.adCount);
            assertFalse(MainActivity.isShowingImage);
        } finally {
            server.stop();
            MainActivity.adCount = 0;
        }
    }
}
