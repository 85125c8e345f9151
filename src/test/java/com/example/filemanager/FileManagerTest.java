/*
 * Robolectric tests for the file manager, opened from the main screen through the photo screen.
 * makeTree builds a small storage tree in a temporary folder and points external storage at it.
 * That gives listings, filters and sorting known contents, including a dot folder, a name ending
 * in a dot and mixed-case extensions. Helpers open the screen the way a user would, lay out the
 * list so its rows exist, and read back names, icons and texts. Access is granted or refused
 * through the all-files-access app op, or through simulated permission results on an older SDK
 * level.
 */
package com.example.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.FileItem;
import codec.Base64Encoder;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /**
     * A fresh temporary folder for each test, deleted afterwards, so folders created by one test
     * never reach the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    MainActivity main;
    TakePhotoActivity photo;
    Intent photoIntent, fmIntent;

    @Before
    public void makeTree() throws Exception {
        root = tmp.newFolder("sdcard");
        // External storage now resolves under the temporary root, so Environment lookups such as
        // the Downloads folder land inside it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.addExternalDir("emulated");
        new File(root, "Pictures/Trip").mkdirs();
        // Real PNG data, so code that decodes the picked file gets a valid image; dog.jpg holds
        // PNG bytes despite its name.
        writePng(new File(root, "Pictures/cat.PNG"));
        writePng(new File(root, "Pictures/dog.jpg"));
        new File(root, "Pictures/notes.txt").createNewFile();
        new File(root, "Pictures/Trip/b.jpg").createNewFile();
        // A dot folder; the expected listings below never include it.
        new File(root, "Pictures/.thumbs").mkdirs();
        new File(root, "Pictures/.thumbs/t.jpg").createNewFile();
        new File(root, "Music").mkdirs();
        new File(root, "Music/Live").mkdirs();
        new File(root, "Music/Live/set.wav").createNewFile();
        new File(root, "Download").mkdirs();
        new File(root, "Download/shape.plt").createNewFile();
        // A name ending in a dot, which appears only when no extension filter is set.
        new File(root, "Download/archive.").createNewFile();
        // Cleared so that each test can see whether the file manager wrote a pick.
        TakePhotoActivity.savedPhotoPath = "";
    }

    static void writePng(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8 by 6 bitmap keeps the file small while still being a valid PNG.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Sets the all-files-access app op for this app's uid and package, which is how the screen
     * decides whether to ask for access.
     */
    public static void allFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Main screen → "photo" → photo screen → "select file" → the file manager, as started for code 2003. */
    FileManagerActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_photo).performClick();
        // Kept so results can later be delivered back to the main screen under the intent that
        // started the photo screen.
        photoIntent = shadowOf(main).getNextStartedActivity();
        photo = Robolectric.buildActivity(TakePhotoActivity.class, photoIntent).setup().get();
        photo.findViewById(R.id.btn_selectfile).performClick();
        ShadowActivity.IntentForResult started = shadowOf(photo).getNextStartedActivityForResult();
        // The photo screen starts the file manager with request code 2003.
        assertEquals(2003, started.requestCode);
        fmIntent = started.intent;
        FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, fmIntent).setup().get();
        ShadowLooper.idleMainLooper();
        // Empties the queue of requests made during start-up, so later reads see only requests
        // made after this point.
        while (shadowOf(fm).getNextStartedActivityForResult() != null) { }
        return fm;
    }

    static List<String> names(FileManagerActivity fm) {
        List<String> out = new ArrayList<>();
        // files holds FileItem objects and stays null until the first listing is made.
        for (Object o : fm.fileAdapter.files) out.add(((FileItem) o).name);
        return out;
    }

    static View row(FileManagerActivity fm, String name) {
        // The list needs an explicit measure and layout in tests, or no view holders exist; a
        // height of 2000 px fits every row of these small folders.
        fm.fileList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        fm.fileList.layout(0, 0, 480, 2000);
        // indexOf gives -1 for a missing name, so h is null and the next line throws.
        RecyclerView.ViewHolder h = fm.fileList.findViewHolderForAdapterPosition(names(fm).indexOf(name));
        return h.itemView;
    }

    public static void click(FileManagerActivity fm, String name) {
        row(fm, name).performClick();
    }

    public static void tap(FileManagerActivity fm, int id) {
        fm.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String path(FileManagerActivity fm) {
        return ((TextView) fm.findViewById(R.id.tv_path)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int icon(View row) {
        // getCreatedFromResId gives the drawable's resource id, so icons are compared by resource.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void opensFromThePhotoScreenAsksForAllFilesAccessAndListsTheFilteredRoot() {
        allFilesAccess(false);
        FileManagerActivity fm = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fm.getString(R.string.file007), shadowOf(dialog).getMessage().toString());
        // While access is still refused, the dialog is shown and nothing has been listed.
        assertTrue(fm.fileAdapter.files == null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(fm).getNextStartedActivityForResult();
        // The settings screen is started for a result with code 1002 and this app's package as its
        // data.
        assertEquals(1002, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals("package:com.example.moshiimage", settings.intent.getDataString());

        allFilesAccess(true);
        // Returning from settings with access granted triggers the first listing of the root.
        shadowOf(fm).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(root.getAbsolutePath(), path(fm));
        // Music is absent, so the default filter accepts none of its files.
        assertEquals(List.of("Download", "Pictures"), names(fm));
        fm.listDirectory(new File(root, "Pictures"));
        View cat = row(fm, "cat.PNG");
        assertEquals("cat.PNG", text(cat, R.id.tv_name));
        assertEquals(R.drawable.ic_file_image, icon(cat));
        assertEquals(R.drawable.ic_folder, icon(row(fm, "Trip")));
        // Sizes end in " B" for these small files, and times read as year-month-day hours:minutes.
        assertTrue(text(cat, R.id.tv_size).endsWith(" B"));
        assertTrue(text(cat, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void deniedAllFilesAccessShowsItsMessageAndCloses() {
        allFilesAccess(false);
        FileManagerActivity fm = open();
        // Refusing in the dialog shows file009 and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(fm.getString(R.string.file009), toast());
        assertTrue(fm.isFinishing());

        // Back from the settings screen without access: its own message, and the screen closes.
        FileManagerActivity again = Robolectric.buildActivity(FileManagerActivity.class, fmIntent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(fm.getString(R.string.file010), toast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void beforeAndroid11TheStoragePermissionsAreAskedWith1001AndAskedAgainAfterADenialUnlessNotToAskAgain() {
        allFilesAccess(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to 29 here and restored in finally to keep
        // the other tests on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            FileManagerActivity fm = open();
            String[] both = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ShadowActivity.PermissionsRequest asked = shadowOf(fm).getLastRequestedPermission();
            assertEquals(1001, asked.requestCode);
            assertEquals(List.of(both), List.of(asked.requestedPermissions));
            assertTrue(fm.fileAdapter.files == null);

            // Write is denied while its rationale may still be shown, so the screen asks again
            // instead of closing.
            shadowOf(fm.getPackageManager()).setShouldShowRequestPermissionRationale(both[1], true);
            answer(fm, both, new int[]{0, -1});
            assertEquals(fm.getString(R.string.file009), toast());
            // A different request object shows that a second request was made.
            assertTrue(shadowOf(fm).getLastRequestedPermission() != asked);
            assertTrue(fm.fileAdapter.files == null);

            // With both permissions granted, the root is listed at once.
            answer(fm, both, new int[]{0, 0});
            assertEquals(root.getAbsolutePath(), path(fm));
            assertEquals(List.of("Download", "Pictures"), names(fm));

            // Denied with "don't ask again": the screen closes instead of asking on and on.
            shadowOf(fm.getPackageManager()).setShouldShowRequestPermissionRationale(both[1], false);
            FileManagerActivity again = Robolectric.buildActivity(FileManagerActivity.class, fmIntent).setup().get();
            asked = shadowOf(again).getLastRequestedPermission();
            answer(again, both, new int[]{0, -1});
            assertEquals(fm.getString(R.string.file009), toast());
            // The same request object as before shows that no new request was made before closing.
            assertTrue(shadowOf(again).getLastRequestedPermission() == asked);
            assertTrue(again.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The system's answer to a permission request, delivered the way the framework delivers it. */
    static void answer(Activity a, String[] names, int[] results) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The request code 1001 is fixed here to match the screen's storage request.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, 1001),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "test"));
    }

    @Test
    public void browsesIntoFoldersGoesUpWithBackAndJumpsToTheQuickFolders() {
        allFilesAccess(true);
        FileManagerActivity fm = open();
        click(fm, "Pictures");
        assertEquals(new File(root, "Pictures").getAbsolutePath(), path(fm));
        // Folders come first, then files by name; notes.txt and .thumbs are left out.
        assertEquals(List.of("Trip", "cat.PNG", "dog.jpg"), names(fm));
        click(fm, "Trip");
        assertEquals(List.of("b.jpg"), names(fm));

        tap(fm, R.id.btn_back);
        assertEquals(new File(root, "Pictures").getAbsolutePath(), path(fm));
        // onKeyDown returns true when it handled back by going up one level.
        assertTrue(fm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(root.getAbsolutePath(), path(fm));
        // At the top, the on-screen back button stays on the root; nothing is relisted.
        tap(fm, R.id.btn_back);
        assertEquals(root.getAbsolutePath(), path(fm));

        tap(fm, R.id.btn_quick_download);
        // The quick Downloads button goes through Environment, which now points under the
        // temporary root.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), path(fm));
        tap(fm, R.id.btn_quick_wechat);
        // With no Weixin folder yet, the quick button shows file002.
        assertEquals(fm.getString(R.string.file002), toast());
        File weixin = new File(root, "Download/Weixin");
        weixin.mkdirs();
        tap(fm, R.id.btn_quick_wechat);
        assertEquals(weixin.getAbsolutePath(), path(fm));

        // The Up arrow leaves without a pick.
        TakePhotoActivity.savedPhotoPath = "old";
        // The Up arrow clears savedPhotoPath even when it held an earlier value.
        shadowOf(fm).clickMenuItem(android.R.id.home);
        assertEquals("", TakePhotoActivity.savedPhotoPath);
        assertTrue(fm.isFinishing());

        // Back goes up a level, and at the root it leaves without a pick.
        FileManagerActivity again = Robolectric.buildActivity(FileManagerActivity.class, fmIntent).setup().get();
        click(again, "Pictures");
        pressBack(again);
        assertEquals(root.getAbsolutePath(), path(again));
        assertFalse(again.isFinishing());
        pressBack(again);
        assertTrue(again.isFinishing());
        // Back at the root finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    public static void pressBack(Activity activity) {
        // Both the down and the up event are sent, because back handling may act on the release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createsAFolderAndRefusesAnEmptyOrExistingName() {
        allFilesAccess(true);
        FileManagerActivity fm = open();
        click(fm, "Pictures");
        // A null name keeps the dialog's default text, file032, and a folder of that name is
        // created.
        newFolder(fm, null);
        assertEquals(fm.getString(R.string.file035), toast());
        assertTrue(new File(root, "Pictures/" + fm.getString(R.string.file032)).isDirectory());
        // A folder with the default name now exists, so the same name is refused with file036.
        newFolder(fm, fm.getString(R.string.file032));
        assertEquals(fm.getString(R.string.file036), toast());
        // A name made only of spaces counts as empty and gives file034.
        newFolder(fm, "   ");
        assertEquals(fm.getString(R.string.file034), toast());
        // Trip already exists as a folder, so the name is refused.
        newFolder(fm, "Trip");
        assertEquals(fm.getString(R.string.file036), toast());
    }

    static void newFolder(FileManagerActivity fm, String name) {
        tap(fm, R.id.btn_new_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        // Every new-folder dialog opens with file032 already filled in.
        assertEquals(fm.getString(R.string.file032), edit.getText().toString());
        if (name != null) edit.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectsOneFileAndDoneHandsItsPathBackThroughThePhotoScreenToTheMainScreen() {
        allFilesAccess(true);
        FileManagerActivity fm = open();
        tap(fm, R.id.btn_select_mode);
        // Turning select mode on is announced with file004.
        assertEquals(fm.getString(R.string.file004), toast());
        click(fm, "Pictures");
        // A long click is consumed but selects nothing.
        assertTrue(row(fm, "cat.PNG").performLongClick());
        assertTrue(fm.fileAdapter.selected.isEmpty());

        click(fm, "cat.PNG");
        assertEquals(fm.getString(R.string.file003) + "cat.PNG", toast());
        click(fm, "dog.jpg");
        // Selection holds one file: picking dog.jpg replaces cat.PNG.
        assertEquals(1, fm.fileAdapter.selected.size());
        int selectedBg = fm.getColor(R.color.file_selected_bg);
        assertEquals(selectedBg, ((ColorDrawable) row(fm, "dog.jpg").getBackground()).getColor());
        // Only the selected row gets the selected background colour.
        assertFalse(selectedBg == ((ColorDrawable) row(fm, "cat.PNG").getBackground()).getColor());

        // Pressing the same button again finishes with the pick and writes savedPhotoPath.
        tap(fm, R.id.btn_select_mode);
        String dog = new File(root, "Pictures/dog.jpg").getAbsolutePath();
        assertEquals(dog, TakePhotoActivity.savedPhotoPath);
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());

        // The file manager's result is passed to the photo screen by hand under the intent that
        // started it.
        shadowOf(photo).receiveResult(fmIntent, shadowOf(fm).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent back = shadowOf(photo).getResultIntent();
        // The photo screen passes the path on under the photo_path extra.
        assertEquals(dog, back.getStringExtra("photo_path"));
        assertTrue(photo.isFinishing());
        // imagePath is deleted first, so a non-empty file afterwards proves the main screen wrote
        // it from the pick.
        new File(MainActivity.imagePath).delete();
        shadowOf(main).receiveResult(photoIntent, Activity.RESULT_OK, back);
        assertTrue(new File(MainActivity.imagePath).length() > 0);
    }

    @Test
    public void theFilterKeepsMatchingFilesAndTheFoldersThatLeadToThemFoldersFirstThenByName() throws Exception {
        allFilesAccess(true);
        FileManagerActivity fm = open();
        // Apple.JPG checks matching and ordering across letter case, and zebra is an empty folder.
        new File(root, "Pictures/Apple.JPG").createNewFile();
        new File(root, "Pictures/zebra").mkdirs();

        Base64Encoder.allowedExtensions = ".wav";
        fm.listDirectory(root);
        // Music stays because Music/Live holds a matching file two levels down.
        assertEquals(List.of("Music"), names(fm));
        Base64Encoder.allowedExtensions = ".plt";
        fm.listDirectory(new File(root, "Download"));
        assertEquals(List.of("shape.plt"), names(fm));
        Base64Encoder.allowedExtensions = ".jpg";
        fm.listDirectory(new File(root, "Pictures"));
        // JPG and jpg both match, the empty zebra folder is dropped, and Trip stays because it
        // holds b.jpg.
        assertEquals(List.of("Trip", "Apple.JPG", "dog.jpg"), names(fm));

        Base64Encoder.allowedExtensions = "";
        fm.listDirectory(new File(root, "Pictures"));
        // An empty filter lists every visible entry: folders first, names ordered regardless of
        // case (Apple.JPG before cat.PNG), and .thumbs still hidden.
        assertEquals(List.of("Trip", "zebra", "Apple.JPG", "cat.PNG", "dog.jpg", "notes.txt"), names(fm));
        fm.listDirectory(new File(root, "Download"));
        // The name ending in a dot shows up once no filter is set.
        assertEquals(List.of("archive.", "shape.plt"), names(fm));

        File before = fm.currentDir;
        // A missing folder shows file011 and leaves currentDir as it was.
        fm.listDirectory(new File(root, "missing"));
        assertEquals(fm.getString(R.string.file011), toast());
        assertTrue(fm.currentDir == before);
    }
}
