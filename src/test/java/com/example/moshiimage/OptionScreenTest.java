/*
 * Robolectric tests that drive the settings screen option_java the way a user would. Each test
 * starts from the static settings that settings() puts in MainActivity and DeviceThread, launches
 * MainActivity, clicks its Settings button and builds option_java from the intent that click
 * started. Helpers find buttons by the method name their android:onClick attribute declares, click
 * them, and let the main looper run so that posted work is done before any assertion. Some tests
 * start local peers, a VersionServer for update checks or an Engraver reached through
 * BluetoothConnection, and stopPeers shuts these down after each test.
 */
package com.example.moshiimage;

import static com.example.moshiimage.CloudLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import app.control.DeviceThread;
import com.example.zxing.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.bluetooth.BluetoothConnection;
import peers.Engraver;
import peers.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class OptionScreenTest {
    /** openurl2 waits with SystemClock.sleep for the check thread; here that sleep takes real time too. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        /**
         * Sleeps in real time so the background thread that openurl2 waits on can actually finish,
         * then advances the paused clock by the same amount so SystemClock time and scheduled
         * looper tasks still move forward.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again instead of dropping it, so code further up the
                // stack can still see the interrupt.
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.sleep(ms);
        }
    }

    /**
     * Kept so that reopen() can click Settings on the same main activity again after the settings
     * screen has finished.
     */
    private MainActivity main;
    /**
     * The settings activity under test; reopen() and the language test replace it with each new
     * launch.
     */
    private option_java screen;
    /**
     * Null unless a test started one, so stopPeers skips the peers a test never used.
     */
    private VersionServer server;
    private Engraver engraver;

    @Before
    public void settings() {
        MainActivity.language = "en";
        MainActivity.cutSpeed = 25;
        MainActivity.dpi = 500;
        MainActivity.interval = 3;
        MainActivity.spinnerIndex = 2;
        MainActivity.printModeIndex = 0;
        MainActivity.posX = MainActivity.posY = 100.0;
        MainActivity.workWidth = 300.0;
        MainActivity.workHeight = 200.0;
        MainActivity.printWidth = MainActivity.printHeight = 50.0;
        MainActivity.centerMode = true;
        MainActivity.qrCodeEnabled = false;
        MainActivity.deviceName = ""; // a fresh install: no engraver linked yet
        DeviceThread.active = false;
        // Fills the existing static array in place, so DeviceThread keeps the same array object.
        java.util.Arrays.fill(DeviceThread.deviceId, (byte) 0);
    }

    @After
    public void stopPeers() {
        // Stopping the peers here means the next test starts with no running server and no open
        // link.
        if (server != null) {
            server.stop();
        }
        if (engraver != null) {
            engraver.stop();
            // The link is dropped only when an engraver was started, because only that test
            // connects.
            BluetoothConnection.disconnect();
        }
    }

    /** Starts the app and opens settings with the main screen's Settings button. */
    private option_java open() {
        // setup() takes the activity through create, start and resume, so its views and watchers
        // are live before the Settings click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return reopen();
    }

    private option_java reopen() {
        main.findViewById(R.id.main_settings).performClick();
        // getNextStartedActivity removes the intent it returns, so each reopen needs its own
        // Settings click to produce a fresh intent.
        return screen = Robolectric.buildActivity(option_java.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The view whose android:onClick names this method. */
    private View view(String method) {
        // Searches the whole window from the decor view, so buttons in any nested layout are
        // found.
        return find(screen.getWindow().getDecorView(), method, null);
    }

    /**
     * Depth-first walk that returns the first view whose listener comes from a declared
     * android:onClick naming the given method. When all is non-null, every declared name met along
     * the way is added to it; passing "" matches nothing, so the walk then visits the whole tree.
     */
    private static View find(View v, String method, TreeSet<String> all) {
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        // Matched by simple class name and read through reflection, because the framework's
        // declared-onClick listener is not a public type.
        if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener")) {
            String name = ReflectionHelpers.getField(l, "mMethodName");
            // The name is collected before the comparison, so a full walk gathers every name even
            // when one of them matches.
            if (all != null) all.add(name);
            if (name.equals(method)) return v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), method, all);
                if (found != null) return found;
            }
        return null;
    }

    private void click(String method) {
        // When no view declares this method, view returns null and the click throws, which fails
        // the test.
        view(method).performClick();
        // Running the looper lets dialogs, toasts and posted runnables started by the click finish
        // before the test checks anything.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void opensFromTheMainScreenAndShowsTheSettings() throws Exception {
        // Built directly instead of through open() so that cutSpeed and tts can be changed before
        // the settings screen reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.cutSpeed = 33;
        // With no speech engine, the voice checkbox must be disabled and voice must stay switched
        // off.
        MainActivity.tts = null;
        reopen();

        // Compares every void method taking one View on option_java with the onClick names wired
        // in the layout. A handler with no button, or a button naming a missing method, makes the
        // sets differ.
        TreeSet<String> wired = new TreeSet<>(), declared = new TreeSet<>();
        find(screen.getWindow().getDecorView(), "", wired);
        for (Method m : option_java.class.getDeclaredMethods())
            if (m.getReturnType() == void.class && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == View.class)
                declared.add(m.getName());
        assertEquals(declared, wired);
        assertTrue(text(R.id.fversion).startsWith(screen.getString(R.string.app_name) + " 1.0"));
        assertEquals(screen.getString(R.string.text016), text(R.id.fxnumber));
        assertEquals("33", text(R.id.Fcutspeed));
        assertEquals("300.0", text(R.id.Fwidth));
        assertFalse(screen.findViewById(R.id.isvoice).isEnabled());
        assertFalse(MainActivity.voiceEnabled);
        assertEquals(6, ((Spinner) screen.findViewById(R.id.spinner)).getAdapter().getCount());
        assertEquals(9, ((Spinner) screen.findViewById(R.id.spinner3)).getAdapter().getCount());
    }

    @Test
    public void plusMinusButtonsKeepTheirBoundsAndIgnoreBadText() {
        open();
        type(R.id.Fcutpower, "99.5");
        click("addcutpower");
        assertEquals("100.0", text(R.id.Fcutpower));
        type(R.id.fdkpower, "0.5");
        click("decdkpower");
        assertEquals("0.0", text(R.id.fdkpower));
        type(R.id.fdpi, "5");
        click("decdpi");
        assertEquals("100", text(R.id.fdpi));
        click("adddpi");
        assertEquals("110", text(R.id.fdpi));
        type(R.id.Fwidth, "10.5");
        click("decwidth");
        assertEquals("10.0", text(R.id.Fwidth));
        type(R.id.Fkxspeed, "1");
        click("deckxspeed");
        assertEquals("1", text(R.id.Fkxspeed));
        type(R.id.FHzuo, "1.5");
        click("decHzuo");
        assertEquals("0.0", text(R.id.FHzuo));
        // Empty text makes the add button leave the field as it is, yet the watcher has already
        // set cutSpeed to 0, which the last assertion checks.
        type(R.id.Fcutspeed, "");
        click("addcutspeed");
        assertEquals("", text(R.id.Fcutspeed));
        // the watchers carry each valid edit into the settings the header and saveConfig read
        assertEquals(100.0, MainActivity.cutPower, 0.0);
        assertEquals(110, (int) MainActivity.dpi);
        assertEquals(10.0, MainActivity.workWidth, 0.0);
        assertEquals(0.0, MainActivity.posX, 0.0);
        assertEquals(0, MainActivity.cutSpeed);
    }

    @Test
    public void aSignOrAPointTypedOnTheWayToANumberKeepsTheLastNumber() {
        open();
        int[] fields = {R.id.Fjiange, R.id.Fheight, R.id.Fcutspeed, R.id.Fkxspeed, R.id.fdkspeed, R.id.fdpi,
                R.id.Fcutpower, R.id.fdkpower, R.id.FHzuo, R.id.FSzuo, R.id.Fwidth};
        for (int id : fields) {
            type(id, "7");
            type(id, "-");
            type(id, ".");
        }
        double[] taken = {MainActivity.interval, MainActivity.workHeight, MainActivity.cutSpeed, MainActivity.kxSpeed,
                MainActivity.dkSpeed, MainActivity.dpi, MainActivity.cutPower, MainActivity.dkPower, MainActivity.posX,
                MainActivity.posY, MainActivity.workWidth};
        for (double value : taken) {
            assertEquals(7.0, value, 0.0);
        }
    }

    @Test
    public void presetButtonsAndSpinnersApplyTheirValues() {
        open();
        // The mudiao preset sets the low two mode bits to 2 and kxspeed to 200. Its spinner change
        // is only delivered by the extra looper pass, which is what brings spinnerIndex 1 and dpi
        // 250.
        click("setoption_mudiao");
        assertEquals(2, MainActivity.modeFlags & 3);
        assertEquals("200", text(R.id.Fkxspeed));
        ShadowLooper.idleMainLooper();
        assertEquals(1, MainActivity.spinnerIndex);
        assertEquals("250", text(R.id.fdpi));

        ((Spinner) screen.findViewById(R.id.spinner3)).setSelection(6);
        ShadowLooper.idleMainLooper();
        assertEquals(6, MainActivity.printModeIndex);
        assertEquals("20", text(R.id.fdkspeed));
        assertEquals("2", text(R.id.Fjiange));
        assertFalse(MainActivity.materialFlag);

        ((Spinner) screen.findViewById(R.id.spinner3)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, MainActivity.modeFlags & 3);
        assertEquals("120", text(R.id.fdpi));
        assertFalse(((CheckBox) screen.findViewById(R.id.isyouhua)).isChecked());
        assertTrue(MainActivity.materialFlag);

        // The default preset clears the mode bits and sets dpi back to 500.
        click("setoption_defalut");
        assertEquals(0, MainActivity.modeFlags & 3);
        assertEquals("500", text(R.id.fdpi));
    }

    @Test
    public void exitBackAndSoftcloseSaveAndTheNextStartShowsTheSavedValues() {
        open();
        type(R.id.fdpi, "300");
        type(R.id.Fjiange, "4");
        type(R.id.Fcutspeed, "41");
        click("exit");
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.ptext059)));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.ptext060)));

        reopen();
        type(R.id.Fkxspeed, "150");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        reopen();
        // Set directly instead of typed, to show that softclose saves the current statics and not
        // only the edited fields.
        MainActivity.dkSpeed = 44;
        SecurityManager before = System.getSecurityManager();
        // This manager throws from checkExit so the process survives softclose, and allows every
        // other permission so the rest of the test runs normally. The throw is caught below and
        // the previous manager is restored.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Clicked without click() because the exit exception interrupts the handler before any
            // looper pass.
            view("softclose").performClick();
        } catch (Exception expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());

        // Setting the statics to 1 means the reopened screen can only show 41, 150, 44, 300 and 4
        // if it read the saved configuration.
        MainActivity.cutSpeed = MainActivity.kxSpeed = MainActivity.dkSpeed = 1;
        MainActivity.dpi = MainActivity.interval = 1;
        open();
        assertEquals("41", text(R.id.Fcutspeed));
        assertEquals("150", text(R.id.Fkxspeed));
        assertEquals("44", text(R.id.fdkspeed));
        assertEquals("300", text(R.id.fdpi));
        assertEquals("4", text(R.id.Fjiange));
    }

    @Test
    public void languageButtonRelaunchesTheScreenInTheOtherLanguage() {
        open();
        // The English label is saved so the return to English can be compared with it exactly.
        String english = text(R.id.exit2);
        // The button switches the language between en and zh, finishes the screen and starts
        // option_java again, so the new screen loads the other strings.
        click("selmachince");
        assertEquals("zh", MainActivity.language);
        assertTrue(screen.isFinishing());
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals(option_java.class.getName(), relaunch.getComponent().getClassName());
        screen = Robolectric.buildActivity(option_java.class, relaunch).setup().get();
        // The exit2 label must now show its Chinese text.
        assertEquals("返回", text(R.id.exit2));
        click("selmachince");
        assertEquals("en", MainActivity.language);
        screen = Robolectric.buildActivity(option_java.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(english, text(R.id.exit2));
    }

    private void startServer(String version) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server answers at the address named by the versionurl resource, so the app's own
        // update check reaches it without any change.
        server = new VersionServer(app.getString(R.string.versionurl), app.getString(R.string.maincaption));
        server.setVersion(version, "2026-12-01", "http://127.0.0.1:8081/app-" + version + ".apk");
        server.start();
    }

    @Test
    @Config(shadows = RealSleepClock.class)
    public void updateCheckOpensTheNewerVersion() throws Exception {
        startServer("2.5");
        open();
        // waitFor from CloudLinkTest polls until the check MainActivity runs at start-up has
        // filled in the latest version and date.
        waitFor(() -> MainActivity.latestVersion.equals("2.5") && MainActivity.latestDate.length() > 0);
        // Clearing the results means the assertions below can only pass if the button fetched the
        // version again by itself.
        MainActivity.latestVersion = MainActivity.latestDate = MainActivity.updatePath = "";
        click("openurl2");
        assertEquals("http://127.0.0.1:8081/app-2.5.apk", MainActivity.updatePath);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(MainActivity.updatePath), view.getData());
        // A newer version opens its download link and also writes the version and date into the
        // version line.
        assertTrue(text(R.id.fversion).contains("2.5       2026-12-01"));
    }

    @Test
    @Config(shadows = RealSleepClock.class)
    public void updateCheckFindsNoNewerVersionThenNoServer() throws Exception {
        // Version 0.9 is older than the app's own version, so no download is opened; the toast is
        // "," followed by the noneedupdate text, and the server logs a request for /version.txt.
        startServer("0.9");
        open();
        click("openurl2");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("," + screen.getString(R.string.noneedupdate), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.contains("/version.txt"));

        server.stop(); // the next check gets no answer: no earlier one is repeated, the website is offered
        click("openurl2");
        assertEquals(screen.getString(R.string.notversion), ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse(screen.getString(R.string.serverurl)), shadowOf(screen).getNextStartedActivity().getData());

        // openurl3 opens the serverurl site directly, with no version check.
        click("openurl3");
        assertEquals(Uri.parse(screen.getString(R.string.serverurl)), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void copyPutsTheSerialOnTheClipboardAndTheQrCodeReadsBackAsTheSettings() throws Exception {
        // A local engraver at this address, stored in the config preferences as device 0, so the
        // Connect button links to it.
        engraver = new Engraver("00:11:22:33:44:55").start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("deviceaddress", engraver.address).putString("selecteddevice", "0").commit();
        MainActivity.qrCodeEnabled = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_connect).performClick(); // the link brings the engraver's name and id
        // Waits until the link is up and the engraver's id has been read, since the serial and the
        // QR code need it.
        waitFor(() -> !DeviceThread.needId && BluetoothConnection.connected);
        reopen();
        // Values that differ from the defaults, so the round trip through the QR code can be seen:
        // modeFlags 6, dpi 250, no centre mode.
        MainActivity.modeFlags = 6;
        MainActivity.dpi = 250;
        MainActivity.centerMode = false;
        click("copytotext");
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(R.id.fxnumber), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the screen asks for storage with request code 72 before it writes the QR
        // picture.
        assertEquals(72, shadowOf(screen).getLastRequestedPermission().requestCode);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // the pictures store numbers this test's first image 1
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), png);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission saves the picture and shows a dialog; its negative button opens
        // an image picker for GET_CONTENT.
        screen.onRequestPermissionsResult(72, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // The saved PNG is decoded with ImageIO and ZXing's QRCodeReader; the 240 by 240 code
        // holds Properties text.
        java.awt.image.BufferedImage qr = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png.toByteArray()));
        assertEquals(240, qr.getWidth());
        int[] pixels = qr.getRGB(0, 0, 240, 240, null, 0, 240);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)))).getText();
        Properties sent = new Properties();
        sent.load(new StringReader(text));
        assertEquals("3.0", sent.getProperty("T"));
        assertEquals("8755", sent.getProperty("j")); // the serial's second field

        // After the defaults are put back, feeding the same text to the scanner must restore 6,
        // 250 and false, which proves the scan applies every value the copy wrote.
        MainActivity.modeFlags = 0;
        MainActivity.dpi = 500;
        MainActivity.centerMode = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click("scanqrcode");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(screen).getNextStartedActivity()).create().get();
        scanner.handleDecodeResult(null, text);
        assertEquals(6, MainActivity.modeFlags);
        assertEquals(250, (int) MainActivity.dpi);
        assertFalse(MainActivity.centerMode);
    }

    @Test
    public void centreModeDialogsMoveThePositionToTheWorkAreaCentre() {
        // A position of 10 with centre mode off; switching centre mode on asks, through text028,
        // whether to move the position.
        MainActivity.centerMode = false;
        MainActivity.posX = 10.0;
        open();
        click("zhongxinclick");
        assertTrue(MainActivity.centerMode);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.text028), shadowOf(dialog).getMessage());
        // The negative button moves the position to the centre of the work area: 300 / 2 = 150 and
        // 200 / 2 = 100.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("150.0", text(R.id.FHzuo));
        assertEquals("100.0", text(R.id.FSzuo));

        // Switching centre mode off shows text029; the positive button only closes the dialog, so
        // posX stays at 290.
        MainActivity.posX = 290.0;
        click("zhongxinclick");
        assertFalse(MainActivity.centerMode);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.text029), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(290.0, MainActivity.posX, 0.0);
    }

    @Test
    public void scanAsksForTheCameraThenOpensTheScanner() {
        open();
        // With the camera denied, the scan asks for permission with code 81, shown as the platform
        // request-permissions activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click("scanqrcode");
        assertEquals(81, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // A granted result for code 81 opens CaptureActivity.
        screen.onRequestPermissionsResult(81, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceSelectorOpensOverTheSettingsUnlessTheModelIsAnMmd() {
        open();
        MainActivity.networkMode = true;
        // The popup opens over the settings screen; its btn_blue_pop button switches off network
        // mode and closes it.
        option_java.showDeviceSelector("ABC", 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_blue_pop).performClick();
        assertEquals(false, MainActivity.networkMode);
        assertFalse(popup.isShowing());

        // For an MMD model no new popup appears, which the identity check on the latest popup
        // shows, and needSelectDevice is false.
        option_java.showDeviceSelector("MMD-5", 1);
        assertFalse(MainActivity.needSelectDevice);
        assertTrue(popup == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
