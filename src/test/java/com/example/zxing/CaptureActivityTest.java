/*
 * Runs the QR scanner as a user reaches it, from the main screen through the settings screen, and
 * checks what each kind of code does. Settings codes restore MainActivity's statics and
 * preferences, server codes reconnect to a CloudServer, links are offered in a dialog, and other
 * text is refused with a toast. Codes arrive either as synthetic NV21 preview frames pushed
 * through the shadow camera, with the decode thread answering on the main looper, or as gallery
 * picks delivered with receiveResult. Settings codes are first made by the app's own "Make QR"
 * while an Engraver peer is linked, so export and import are checked against each other.
 */
package com.example.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bluetooth.BluetoothConnection;
import app.control.DeviceThread;
import app.control.SocketLink;
import camera.FramingRectProvider;

import com.example.moshiimage.CloudLinkTest;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import peers.CloudServer;
import peers.Engraver;

/** The QR scanner, opened from the settings screen's "Scan QR" as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private ActivityController<option_java> settings;
    private MainActivity main;
    private Engraver engraver;

    @Before
    public void startAppAndOpenSettings() {
        // Every MediaPlayer source reports a 100 ms length, so the scanner's beep player has media
        // info to load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Clearing the static camera holder makes each test's scanner open its own camera instead
        // of the previous test's.
        FramingRectProvider.instance = null;
        MainActivity.deviceName = ""; // a fresh install: no engraver linked yet
        // commit writes the saved address and selected device before MainActivity reads the
        // preferences; exportSettings' Connect uses them.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("deviceaddress", "00:11:22:33:44:55").putString("selecteddevice", "0").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_settings).performClick();
        // The settings screen is built from the intent the main screen recorded, as its Settings
        // button starts it.
        settings = Robolectric.buildActivity(option_java.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @After
    public void stopEngraver() {
        // Only tests that exported settings started an engraver and opened a link, so only they
        // disconnect.
        if (engraver != null) {
            engraver.stop();
            BluetoothConnection.disconnect();
        }
    }

    private ActivityController<CaptureActivity> openScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(settings.get(), R.string.lb_scanqr);
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        // The settings screen is paused as when the scanner covers it; tests resume it later to
        // see it refresh.
        settings.pause();
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        // surfaceCreated is called by hand with the preview's holder so the scanner goes on as if
        // its surface had appeared; scan() later feeds the camera held in
        // FramingRectProvider.instance.
        scanner.get().surfaceCreated(((SurfaceView) scanner.get().findViewById(R.id.preview_view)).getHolder());
        return scanner;
    }

    private static void click(android.app.Activity activity, int label) {
        find(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the label; null when none
     * matches, so click would then throw.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The main screen's Connect to the saved engraver (its name is the code's key "a"), then the settings screen's
     * "Make QR": QR_save stores the PNG in the pictures store; its newest picture is returned.
     */
    private Uri exportSettings() throws Exception {
        // The peer answers at the saved address; after Connect the wait ends once the link is up
        // and no device id is still needed.
        engraver = new Engraver("00:11:22:33:44:55").start();
        main.findViewById(R.id.main_connect).performClick();
        CloudLinkTest.waitFor(() -> BluetoothConnection.connected && !DeviceThread.needId);
        click(settings.get(), R.string.lb_makeqr);
        // Sorting MediaStore images by _id descending makes the first row the newest picture, the
        // one QR_save just stored.
        try (Cursor newest = settings.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, null, null, "_id DESC")) {
            newest.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newest.getLong(0));
        }
    }

    private static void setSettings(long cutSpeed, double workWidth, int dpi, boolean a1, long modeFlags) {
        MainActivity.cutSpeed = cutSpeed;
        MainActivity.workWidth = workWidth;
        MainActivity.dpi = dpi;
        MainActivity.settingA1 = a1;
        MainActivity.modeFlags = modeFlags;
    }

    /**
     * These are the values set before the export, so a match proves they came from the QR and not
     * from the 25 / 300.0 / 500 values set after it.
     */
    private static void assertSettingsRestored() {
        assertEquals(61, MainActivity.cutSpeed);
        assertEquals(321.5, MainActivity.workWidth, 0.0);
        assertEquals(600, (int) MainActivity.dpi);
        assertTrue(MainActivity.settingA1);
        assertEquals(5, MainActivity.modeFlags);
        assertEquals("参数读入成功", ShadowToast.getTextOfLatestToast());
        // The main screen's info line and the saved preference "b" must show the restored values
        // too.
        assertTrue(((TextView) MainActivity.mainActivity.findViewById(R.id.main_info)).getText().toString().contains("321.5"));
        assertEquals("61", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("b", ""));
    }

    /** A 640x480 NV21 preview frame: the code (dark(x, y) over size x size) centred on white. */
    private static byte[] frame(int size, BiPredicate<Integer, Integer> dark) {
        // An NV21 frame is the 640 x 480 luminance plane followed by half as many chroma bytes,
        // 460800 bytes in all; filling with 255 makes the luminance white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (dark.test(x, y))
                    frame[(y + 240 - size / 2) * 640 + x + 320 - size / 2] = 0;
        return frame;
    }

    private static byte[] frame(String text) throws Exception {
        // A 200 x 200 matrix fits well inside the 480-row frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        return frame(200, code::get);
    }

    /** The camera delivers the frame; the decode thread answers on the main looper. */
    private static void scan(byte[] frame) throws InterruptedException {
        // lastText is cleared so the loop can see the new result arrive.
        CaptureActivity.lastText = null;
        shadowOf(FramingRectProvider.instance.camera).invokePreviewCallback(frame);
        // Polls every 100 ms for up to 300 rounds, 30 s, idling the main looper each time so the
        // decode thread's posted answer is handled; the final idle runs whatever that answer
        // posted.
        for (int i = 0; i < 300 && CaptureActivity.lastText == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertNotNull("no result from the decode thread in 30 s", CaptureActivity.lastText);
    }

    @Test
    public void aSettingsQrFromTheCameraRestoresTheSettings() throws Exception {
        setSettings(61, 321.5, 600, true, 5);
        // The export holds these values; the next setSettings overwrites them so only the scan can
        // bring them back.
        Uri png = exportSettings();
        setSettings(25, 300.0, 500, false, 0);
        CaptureActivity scanner = openScanner().get();
        assertTrue(CaptureActivity.isPortrait);   // the screen is taller than wide
        Bitmap qr = BitmapFactory.decodeStream(scanner.getContentResolver().openInputStream(png));

        // A pixel counts as dark when its lowest byte, the blue channel, is below 128.
        scan(frame(qr.getWidth(), (x, y) -> (qr.getPixel(x, y) & 0xff) < 128));

        assertSettingsRestored();
        assertTrue(scanner.isFinishing());
        // After a good read the beep player is started, the vibrator ran for 200 ms and the
        // viewfinder has recorded candidate result points.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(scanner.mediaPlayer).getState());
        assertEquals(200, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(scanner.viewfinderView.possibleResultPoints.isEmpty());
        // Resuming the settings screen reloads its fields, so the cut speed field shows the
        // restored 61.
        settings.resume();
        assertEquals("61", ((TextView) settings.get().findViewById(R.id.Fcutspeed)).getText().toString());
    }

    @Test
    public void aSettingsQrPickedFromTheGalleryRestoresTheSettings() throws Exception {
        setSettings(61, 321.5, 600, true, 5);
        Uri png = exportSettings();
        setSettings(25, 300.0, 500, false, 0);
        CaptureActivity scanner = openScanner().get();
        click(scanner, R.string.lb_album);
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The gallery answers with the MediaStore Uri of the exported picture.
        shadowOf(scanner).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(png));   // the user picks it
        ShadowLooper.idleMainLooper();

        assertSettingsRestored();
        assertTrue(scanner.isFinishing());

        // The same code saved in Downloads, picked there: newer systems name it "raw:" and its path
        File saved = new File(scanner.getCacheDir(), "settings.png");
        try (InputStream in = scanner.getContentResolver().openInputStream(png)) {
            Files.copy(in, saved.toPath());
        }
        // The provider is registered with the documents-provider intent filter so
        // DocumentsContract treats the built Uri as a document Uri; its id is "raw:" plus the file
        // path.
        String downloads = "com.android.providers.downloads.documents";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = downloads;
        provider.packageName = "com.android.providers.downloads";
        provider.name = "DownloadStorageProvider";
        shadowOf(scanner.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(scanner.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The settings are overwritten again and the settings screen resumed, since openScanner
        // clicks its Scan QR button and pauses it.
        setSettings(25, 300.0, 500, false, 0);
        settings.resume();
        scanner = openScanner().get();
        click(scanner, R.string.lb_album);
        pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "raw:" + saved.getPath())));
        ShadowLooper.idleMainLooper();
        assertSettingsRestored();
    }

    @Test
    public void aServerQrReconnectsToTheNewServerAndOpensTheDeviceSelector() throws Exception {
        try (CloudServer old = new CloudServer(0); CloudServer server = new CloudServer(0)) {
            // The current link is a live socket to the old server, so the scan can be seen to
            // close it.
            Socket oldSocket = new Socket(InetAddress.getLoopbackAddress(), old.port);
            SocketLink.socket = oldSocket;
            // The QR text carries no port, so the new server is reached on the port set here.
            MainActivity.serverPort = String.valueOf(server.port);
            // deviceWindow is cleared so the check below sees a selector opened by this scan.
            option_java.deviceWindow = null;
            CaptureActivity scanner = openScanner().get();

            scan(frame("T=Photo1.0\ra=cloud-7\ri=127.0.0.1\rj=/photo"));
            // The login reaches the new server from another thread, so its command log is polled
            // for up to 30 s.
            for (int i = 0; i < 300 && server.commands.isEmpty(); i++)
                Thread.sleep(100);
            assertFalse("no login at the new server in 30 s", server.commands.isEmpty());

            assertEquals("cloud-7", MainActivity.serverAddress);
            assertEquals("127.0.0.1", MainActivity.serverHost);
            assertEquals("/photo", MainActivity.serverPath);
            assertTrue(oldSocket.isClosed());
            assertTrue(server.commands.get(0), server.commands.get(0).startsWith("mmd17demo_user|"));
            assertTrue(option_java.deviceWindow.isShowing());
            assertTrue(scanner.isFinishing());
        }
    }

    @Test
    public void aLinkIsOfferedAndOpened() throws Exception {
        CaptureActivity scanner = openScanner().get();
        scan(frame("https://Example.com/Manual"));
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("https://Example.com/Manual", shadowOf(offer).getMessage().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // text031: not now, scan on
        ShadowLooper.idleMainLooper();
        assertFalse(scanner.isFinishing());
        // captureHandler.state back at 1 lets the next scan be decoded on the same screen.
        assertEquals(1, scanner.captureHandler.state);

        scan(frame("WWW.Example.com/Manual"));   // a www link is opened as http://
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // text030: open
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/manual", view.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theScreenClosesAfter300sOrOnCloseAndStopsTheCameraAndTimer() {
        ActivityController<CaptureActivity> first = openScanner();
        // A remaining delay above 295 s shows the scheduled close was set about 300 s ahead when
        // the screen opened.
        ScheduledFuture<?> timeout = (ScheduledFuture<?>) first.get().roleHolder.N;
        assertTrue(timeout.getDelay(TimeUnit.SECONDS) > 295);
        ((Runnable) timeout).run();   // the 300 s are up
        assertTrue(first.get().isFinishing());
        // Driving the lifecycle through destroy must release the camera held in
        // FramingRectProvider.instance.
        first.pause().stop().destroy();
        assertNull(FramingRectProvider.instance.camera);

        settings.resume();
        ActivityController<CaptureActivity> second = openScanner();
        // The decode thread and the timer are taken before Close so they can be checked after
        // destroy.
        Thread decoder = second.get().captureHandler.decodeThread;
        ScheduledFuture<?> secondTimeout = (ScheduledFuture<?>) second.get().roleHolder.N;
        click(second.get(), R.string.lb_close);
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        assertNull(FramingRectProvider.instance.camera);
        assertFalse(decoder.isAlive());
        assertTrue(secondTimeout.isCancelled());
    }

    @Test
    public void theFormatsAndTheirEdgeCases() {
        CaptureActivity scanner = openScanner().get();
        MainActivity.cutSpeed = 25;
        CaptureActivity.lastText = "before";
        // A null text changes nothing; lastText keeps its earlier value.
        scanner.handleDecodeResult(null, null);   // nothing read: beep only
        assertEquals("before", CaptureActivity.lastText);

        // Plain text, a 3.0 set with an empty "a" and a T=4.0 set are all refused with the same
        // toast, leaving the settings and the screen as they were.
        for (String unreadable : new String[] {"just some text", "T=3.0\ra=\rb=99", "T=4.0\ra=x\rb=99"}) {
            scanner.handleDecodeResult(null, unreadable);
            ShadowLooper.idleMainLooper();
            assertEquals("无法识别", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(25, MainActivity.cutSpeed);
        assertFalse(scanner.isFinishing());

        // 2.0, the older set: "a" (the engraver's name) is the gate, "m" is dkSpeed and "n" dkPower
        scanner.handleDecodeResult(null, "T=2.0\ra=MMD-7\rb=70\rc=150\rd=33.5\re=1\rf=2\rg=310\rh=210\rm=45\rn=12.5");
        // Each key lands in its own static; "d" sets cutPower to 33.5, which the 3.0 case below
        // relies on.
        assertEquals(45, MainActivity.dkSpeed);
        assertEquals(70, MainActivity.cutSpeed);
        assertEquals(150, MainActivity.kxSpeed);
        assertEquals(12.5, MainActivity.dkPower, 0.0);
        assertEquals(210.0, MainActivity.workHeight, 0.0);

        // 3.0 with a bad value: the values before it are taken, the rest stay
        scanner.handleDecodeResult(null, "T=3.0\ra=MMD-7\rb=88\rc=fast\rd=60.0");
        assertEquals(88, MainActivity.cutSpeed);
        assertEquals(150, MainActivity.kxSpeed);
        assertEquals(33.5, MainActivity.cutPower, 0.0);

        // 3.0 without "a8" keeps the "z" value of modeFlags
        scanner.handleDecodeResult(null, "T=3.0\ra=MMD-7\rb=90\rz=7");
        assertEquals(90, MainActivity.cutSpeed);
        assertEquals(7, MainActivity.modeFlags);
    }
}
