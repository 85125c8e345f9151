/*
 * Drives the HPGL outline screens under Robolectric the way a user reaches them. startMain
 * launches MainActivity, resets its static crop state and refills the explorer's folder, and
 * openFromSpinner picks entry 3 on the crop-shape spinner and builds HPGLExplorerActivity from the
 * intent that was started. The touch helpers send synthetic events and advance the paused main
 * looper so delayed handlers run, while pick and categoryNames read the explorer's public lists.
 * Each test then checks toasts, preferences, files on disk, or the canvas log drawn into bitmaps,
 * and the last test calls HpglParser directly. Because MainActivity's crop fields are static,
 * every screen test calls startMain before openFromSpinner.
 */
package com.example.hpgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.fendetor.HpglFileInfo;
import app.fendetor.HpglFileNode;
import app.fendetor.HpglParser;

import codec.Base64Encoder;

import com.example.filemanager.FileManagerActivity;
import com.example.filemanager.FileManagerTest;
import com.example.moshiimage.CustomSpinner;
import com.example.moshiimage.HeartCropOverlayView;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import plot.PlotData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The HPGL outline screens, opened as the main screen's crop-shape spinner opens them. */
@RunWith(RobolectricTestRunner.class)
public class HpglScreensTest {
    /**
     * Checked with contains() against a canvas log; having no closing bracket, it matches whatever
     * further points the drawn path has.
     */
    static final String HOSE = "Path [Point(0.0,0.0,MOVE_TO), Point(100.0,0.0,LINE_TO), Point(100.0,100.0,LINE_TO)";
    /**
     * A local outline whose NC field names the category the explorer lists; its pen moves go (0,0)
     * to (100,0) to (50,80) and back, and the viewer test looks for the (50,80) point.
     */
    static final String STAR = "NC形状;FC星;\nPU0,0;PD100,0;PD50,80;PD0,0;\n";

    /**
     * Controllers are kept so tests can change window focus and run lifecycle steps such as pause,
     * stop and destroy.
     */
    ActivityController<MainActivity> mainCtl;
    MainActivity main;
    ActivityController<HPGLExplorerActivity> explorerCtl;
    HPGLExplorerActivity explorer;

    /**
     * The paused main looper runs posted and delayed messages only when its clock moves; idleFor
     * advances it by ms and runs everything that falls due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The main screen starts; the explorer's folder (a copy taken once per JVM) is emptied and gets the given files
    File startMain(boolean storageGranted, String... namesAndContents) throws IOException {
        // Granting before any activity is built means the explorer already holds
        // READ_EXTERNAL_STORAGE; without it the explorer asks with request code 1001.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // cropShape is static, so a value from an earlier test would carry over; setting 0 before
        // setup means the later pick of 3 is a change.
        MainActivity.cropShape = 0;
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        // These statics are set after setup, so the test's values are the ones the explorer reads;
        // a null customCropPath means no outline is chosen yet.
        MainActivity.language = "zh";
        MainActivity.customCropPath = null;
        MainActivity.hpglPath = HPGLExplorerActivity.hpglDirectory;
        File dir = new File(MainActivity.hpglPath);
        dir.mkdirs();
        // Removing earlier tests' files keeps exact counts, such as 0 after a delete or 1 after an
        // import, true.
        for (File f : dir.listFiles()) f.delete();
        // Names and contents alternate, e.g. ("star.plt", STAR) writes one file; an odd count
        // throws on the last name.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            Files.write(new File(dir, namesAndContents[i]).toPath(), namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    // Crop-shape spinner: the drop-down takes the window focus, "outline" (3) is picked, the drop-down closes
    void openFromSpinner() {
        CustomSpinner spinner = main.findViewById(R.id.main_cropshape);
        // Focus leaves the window while the drop-down is open and returns after the pick; the
        // looper is advanced between steps so delayed handlers run before the started intent is
        // read.
        spinner.performClick();
        mainCtl.windowFocusChanged(false);
        idle(600);
        spinner.setSelection(3);
        mainCtl.windowFocusChanged(true);
        idle(300);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Also takes the start off the main screen's for-result queue, so that queue is empty
        // afterward.
        shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HPGLExplorerActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras to onCreate; setup runs create
        // through resume.
        explorerCtl = Robolectric.buildActivity(HPGLExplorerActivity.class, intent).setup();
        explorer = explorerCtl.get();
        // Lets work posted after resume, such as thumbnail rows, complete before tests read the
        // lists.
        idle(100);
    }

    /**
     * Every event lands at (5,5), inside any row; DOWN and UP share the downTime, so the two form
     * one gesture.
     */
    static void touch(View v, long down, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    /**
     * The 500 ms idle lets any handler that is waiting to tell a single tap from a double tap run
     * before the caller checks.
     */
    static void singleTap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN);
        touch(v, t, MotionEvent.ACTION_UP);
        idle(500);
    }

    /**
     * The second tap follows the first by 100 ms, keeping the two close together; the last idle
     * lets the resulting handler run.
     */
    static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN);
        touch(v, t, MotionEvent.ACTION_UP);
        idle(100);
        t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN);
        touch(v, t, MotionEvent.ACTION_UP);
        idle(500);
    }

    /**
     * Keeps the explorer's order, e.g. "[hose, hose02, 形状]": the two built-in samples first, then
     * categories from the local files.
     */
    ArrayList<String> categoryNames() {
        ArrayList<String> names = new ArrayList<>();
        for (HpglFileNode n : explorer.categories) names.add(n.name);
        return names;
    }

    // Taps the category row, then the first thumbnail once
    HpglFileInfo pick(String category) {
        explorer.categoryList.getChildAt(categoryNames().indexOf(category)).performClick();
        idle(100);
        singleTap(explorer.thumbnailList.getChildAt(0));
        return explorer.selectedOutline;
    }

    // What was drawn into the view's bitmap (Robolectric's canvas log: colours and the paths' points as given)
    static String drawn(ImageView v) {
        // Assumes the view holds a BitmapDrawable; the shadow bitmap's description logs the
        // colours and path points drawn into it.
        return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void theSpinnerOpensTheExplorerWithSamplesLocalFilesAndTheSavedSelection() throws IOException {
        // notes.plt has only blank lines before its moves and no NC field, and it yields no
        // category in the list asserted below.
        startMain(true, "star.plt", STAR, "notes.plt", "\n\n\n\n\n\n\n\n\n\nPU0,0;PD9,9;\n");
        // Presets the saved file name, so the explorer opens with hose02 restored: both text
        // fields filled and its one thumbnail shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("HPGL_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("last_selected_original_file", "hose02.plt").commit();
        openFromSpinner();

        assertEquals("[hose, hose02, 形状]", categoryNames().toString());
        assertEquals("hose02", explorer.categoryInput.getText().toString());
        assertEquals("hose02.plt", explorer.nameInput.getText().toString());
        assertEquals(1, explorer.thumbnailList.getChildCount());
        assertTrue(((ImageView) explorer.thumbnailList.getChildAt(0).findViewById(R.id.iv_hpgl_thumbnail)).getDrawable()
                instanceof BitmapDrawable);
        // Row 2 is the 形状 category; the toast is string file039 followed by the category name, and
        // its thumbnail comes from star.plt.
        explorer.categoryList.getChildAt(2).performClick();
        assertEquals(explorer.getString(R.string.file039) + "形状", ShadowToast.getTextOfLatestToast());
        assertTrue(explorer.thumbnails.get(0).localPath.endsWith("star.plt"));
    }

    @Test
    public void withoutStorageAccessOnlyTheSamplesShowUntilItIsGranted() throws IOException {
        startMain(false, "star.plt", STAR);
        openFromSpinner();
        assertEquals("[hose, hose02]", categoryNames().toString());
        // Without storage access only the two samples are listed, and the explorer asks for access
        // with code 1001.
        assertEquals(1001, shadowOf(explorer).getLastRequestedPermission().requestCode);

        // A denial shows file038 and leaves the list unchanged; a later grant re-reads the folder
        // and adds 形状 without reopening the screen.
        explorer.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(explorer.getString(R.string.file038), ShadowToast.getTextOfLatestToast());
        explorer.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[hose, hose02, 形状]", categoryNames().toString());
    }

    @Test
    public void aTapSelectsTheOutlineAndTheMainScreenCropsWithIt() throws IOException {
        startMain(true);
        // An X of 1 and a Y of 0.5 make the crop box twice as wide as it is tall.
        TakePhotoActivity.aspectRatioX = 1; // as the photo screen leaves it for a 2:1 print
        TakePhotoActivity.aspectRatioY = 0.5f;
        openFromSpinner();
        HpglFileInfo hose02 = pick("hose02");

        assertEquals("hose02.plt", hose02.fileName);
        // assertSame shows the main screen holds the very Path object of the picked outline.
        assertSame(hose02.path, MainActivity.customCropPath);
        SharedPreferences prefs = explorer.getSharedPreferences("HPGL_PREFERENCES", Context.MODE_PRIVATE);
        // Two keys are stored: the outline's key and its original file name, the one the first
        // test presets in order to restore a selection.
        assertEquals(hose02.getKey(), prefs.getString("last_selected_hpgl_file", ""));
        assertEquals("hose02.plt", prefs.getString("last_selected_original_file", ""));
        assertEquals(explorer.getColor(R.color.selected_background),
                ((android.graphics.drawable.ColorDrawable) explorer.thumbnailList.getChildAt(0).getBackground()).getColor());

        // Closing the explorer through its lifecycle returns to the main screen, which then shows
        // crop shape 3 in both the static field and the spinner.
        explorerCtl.pause().stop().destroy();
        idle(100);
        assertEquals(3, MainActivity.cropShape);
        assertEquals(3, main.spinner.getSelectedItemPosition());
        // The overlay cuts hose02 out (its square bounds centred in the 2:1 crop box), not the box itself
        HeartCropOverlayView overlay = main.overlay;
        // The overlay is drawn once into a bitmap of its own size before cropRect and cropPath are
        // read; for an 800 by 400 box the square outline becomes 400 by 400 at the box centre.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF box = overlay.cropRect, r = new RectF();
        HeartCropOverlayView.cropPath.computeBounds(r, true);
        assertEquals(box.height(), r.width(), 0.01);
        assertEquals(box.height(), r.height(), 0.01);
        assertEquals(box.centerX(), r.centerX(), 0.01);
        assertEquals(box.centerY(), r.centerY(), 0.01);
    }

    @Test
    public void aDoubleTapShowsTheOutlineFullScreenAndATapClosesIt() throws IOException {
        startMain(true);
        openFromSpinner();
        // With no saved selection, the first thumbnail is the built-in hose sample, so the
        // full-screen intent names a raw resource.
        doubleTap(explorer.thumbnailList.getChildAt(0));
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals("RAW", intent.getStringExtra("file_type"));
        assertEquals(R.raw.hose, intent.getIntExtra("raw_res_id", 0));

        HPGLFullScreenActivity full = Robolectric.buildActivity(HPGLFullScreenActivity.class, intent).setup().get();
        Bitmap b = ((BitmapDrawable) full.contentView.getDrawable()).getBitmap();
        // The full-screen bitmap spans the display width and contains the hose path's points.
        assertEquals(full.getResources().getDisplayMetrics().widthPixels, b.getWidth());
        assertTrue(drawn(full.contentView).contains(HOSE));
        singleTap(full.contentView);
        assertTrue(full.isFinishing());
    }

    @Test
    public void addOutlineWantsANewNameThenImportsThePickedFile() throws IOException {
        File dir = startMain(true);
        openFromSpinner();
        // An empty name shows file014 and an existing name such as "hose" shows file015; neither
        // case starts the file manager.
        explorer.nameInput.setText("");
        explorer.add_outline(null);
        assertEquals(explorer.getString(R.string.file014), ShadowToast.getTextOfLatestToast());
        explorer.nameInput.setText("hose");
        explorer.add_outline(null);
        assertEquals(explorer.getString(R.string.file015), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(explorer).getNextStartedActivityForResult());

        explorer.categoryInput.setText("动物");
        explorer.nameInput.setText("马");
        // A new category and name start FileManagerActivity for result 1002 and set the static
        // extension filter to ".plt".
        explorer.add_outline(null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(explorer).getNextStartedActivityForResult();
        assertEquals(FileManagerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1002, started.requestCode);
        assertEquals(".plt", Base64Encoder.allowedExtensions);

        // In the file manager the user picks the file and taps Done.
        File storage = new File(explorer.getCacheDir(), "sdcard");
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir("emulated");
        Files.write(new File(storage, "picked.plt").toPath(), "PU0,0;PD10,10;\n".getBytes(StandardCharsets.UTF_8));
        FileManagerTest.allFilesAccess(true);
        FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, started.intent).setup().get();
        FileManagerTest.click(fm, "picked.plt");
        FileManagerTest.tap(fm, R.id.btn_select_mode);
        // The result is delivered with a null data Intent, and the import still happens, as the
        // following asserts show.
        shadowOf(explorer).receiveResult(started.intent, shadowOf(fm).getResultCode(), null);

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The import is saved as "plt" plus digits plus ".plt". Its text starts with NC, NE, FC
        // and FE fields, which take the category and name in both the Chinese and the English
        // slots, and then holds the picked moves.
        assertTrue(files[0].getName().matches("plt\\d+\\.plt"));
        assertEquals("NC动物;NE动物;FC马;FE马;PU0,0;PD10,10;\n",
                new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("[hose, hose02, 动物]", categoryNames().toString());
        assertEquals(explorer.getString(R.string.file013), ShadowToast.getTextOfLatestToast());

        // The next time the user leaves the file manager with Back, without a pick: nothing is imported.
        explorer.nameInput.setText("牛");
        explorer.add_outline(null);
        started = shadowOf(explorer).getNextStartedActivityForResult();
        fm = Robolectric.buildActivity(FileManagerActivity.class, started.intent).setup().get();
        FileManagerTest.pressBack(fm);
        shadowOf(explorer).receiveResult(started.intent, shadowOf(fm).getResultCode(), null);
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void deleteRemovesALocalOutlineOnly() throws IOException {
        File dir = startMain(true, "star.plt", STAR);
        openFromSpinner();
        // No selection shows file016, and a built-in sample shows file017 and is kept; only a
        // local outline is deleted, with file018.
        explorer.del_outline(null);
        assertEquals(explorer.getString(R.string.file016), ShadowToast.getTextOfLatestToast());
        pick("hose");
        explorer.del_outline(null);
        assertEquals(explorer.getString(R.string.file017), ShadowToast.getTextOfLatestToast());

        pick("形状");
        explorer.del_outline(null);
        assertEquals(explorer.getString(R.string.file018), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.listFiles().length);
        assertEquals("[hose, hose02]", categoryNames().toString());
        // With the default "x", the "" result shows the key is kept with an empty value rather
        // than removed.
        assertNull(explorer.selectedOutline);
        assertEquals("", explorer.getSharedPreferences("HPGL_PREFERENCES", Context.MODE_PRIVATE)
                .getString("last_selected_original_file", "x"));
    }

    @Test
    public void theViewerDrawsTheBuiltInSampleAndTheTestFile() throws IOException {
        // Built without an intent, the viewer draws the built-in sample into rawImageView at that
        // view's size and asks for storage access with code 1001.
        HPGLViewerActivity viewer = Robolectric.buildActivity(HPGLViewerActivity.class).setup().get();
        idle(100);
        assertTrue(viewer.imageWidth > 0 && viewer.imageWidth == viewer.rawImageView.getWidth());
        assertEquals(viewer.rawImageView.getHeight(), viewer.imageHeight);
        assertTrue(drawn(viewer.rawImageView).contains(HOSE));
        assertEquals(1001, shadowOf(viewer).getLastRequestedPermission().requestCode);

        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        viewer.onRequestPermissionsResult(1001, perm, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, fileImageView shows the platform lock icon.
        assertEquals(android.R.drawable.ic_lock_lock, shadowOf(viewer.fileImageView.getDrawable()).getCreatedFromResId());

        File sdcard = new File("/sdcard"); // the viewer's hard-coded file (CI runs as root)
        // made records whether this test created the folder, so finally removes only what it made;
        // the file is removed even if the grant throws.
        boolean made = sdcard.mkdirs();
        File test = new File(sdcard, "test.hpgl");
        try {
            Files.write(test.toPath(), STAR.getBytes(StandardCharsets.UTF_8));
            // The file is already gone when the asserts below run, so the viewer must read and
            // draw it within this call.
            viewer.onRequestPermissionsResult(1001, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            test.delete();
            if (made) sdcard.delete();
        }
        assertEquals(viewer.imageWidth, ((BitmapDrawable) viewer.fileImageView.getDrawable()).getBitmap().getWidth());
        assertTrue(drawn(viewer.fileImageView).contains("Point(50.0,80.0,LINE_TO)"));
    }

    @Test
    public void theParserKeepsPenMovesAndLabelsAndFallsBackForFlatOrMissingOutlines() throws IOException {
        // The lowercase "nc" is accepted. English fields come out uppercased ("animal" becomes
        // "ANIMAL"), and the text after "ME:" becomes the note "SAMPLE".
        PlotData d = HpglParser.parsePath(new BufferedReader(new StringReader(
                "IN;SP1;\nnc动物;NE animal;FC马;FE horse;ME:sample;\nPD10,10;PD110,10;PD110,60;\nPU 20 20;PD1,2,3,4;PA500,500;PD;\n")));
        assertEquals("动物", d.labelCn);
        assertEquals("ANIMAL", d.labelEn);
        assertEquals("HORSE", d.titleEn);
        assertEquals("SAMPLE", d.note);
        RectF r = new RectF();
        // Fitted into 200 by 200, the path fills the width and sits centred vertically from 50 to
        // 150. That is a 2:1 shape, the same as the 100 by 50 span of the first three PD points.
        Path p = HpglParser.fitPathToView((Path) d.path, 200, 200);
        p.computeBounds(r, true);
        assertEquals(new RectF(0, 50, 200, 150), r);

        // A flat path, 100 wide and 0 tall, fitted into 1000 by 500 gets the box 100..900 by
        // 50..450, centred and 80% of each side.
        Path flat = (Path) HpglParser.parsePath(new BufferedReader(new StringReader("PU0,0;PD100,0;"))).path;
        HpglParser.fitPathToView(flat, 1000, 500).computeBounds(r, true);
        assertEquals(new RectF(100, 50, 900, 450), r);

        // A missing file gives an empty path and null labels rather than an exception.
        PlotData missing = HpglParser.loadPathFromFile(100, 100, "/nonexistent/x.plt");
        assertTrue(((Path) missing.path).isEmpty());
        assertNull(missing.labelCn);
    }
}
