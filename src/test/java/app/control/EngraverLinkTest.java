/*
 * Robolectric tests that drive the real screens and the link code against a local Engraver peer,
 * which is started for each test at one fixed address. setUp resets the static link state and
 * MainActivity's settings to known values before building the main screen, because those statics
 * survive from one test to the next. tearDown stops the peer and drops the link. Because the link
 * works on background threads and posts its results to the UI, the tests wait by polling a
 * condition while idling the main looper.
 */
package app.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bluespp2.BleSppSearchActivity;
import com.example.moshiimage.CloudLinkTest;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.base64.SocketThread;
import app.bluetooth.BluetoothConnection;
import peers.CloudServer;
import peers.Engraver;

/** The engraver link over SPP (issue 6): jobs (a)-(f) from the main screen, against the Engraver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngraverLinkTest {
    /**
     * Every test addresses the peer by this one address, so MainActivity and the peer agree
     * without a scan.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /** The 42-byte header of the default settings, laid out as comms.md §3.1 gives it. */
    private static final byte[] HEADER = bytes("2B 00 03 19 00 C8 00 1E 00 2B 00 05 64 50 00 A2 47 5C 00 00 85 3D 00 00"
            + " 50 00 00 C3 1E C3 1E 5F 00 00 00 00 27 27 27 27 27 27");

    /**
     * The peer is recreated for each test, and again inside a test after it is stopped to simulate
     * a lost link.
     */
    private Engraver engraver;
    private MainActivity main;

    @Before
    public void setUp() {
        // The link and the DeviceThread flags are static, so without this reset a previous test's
        // connection or job would carry over.
        BluetoothConnection.disconnect();
        DeviceThread.active = DeviceThread.ready = false;
        MainActivity.DATA_MODE = 1;
        MainActivity.deviceAddress = MAC;
        MainActivity.selectedDevice = 0;
        // The header assertions depend on these values, so changing any of them needs a matching
        // change to HEADER.
        MainActivity.cutSpeed = 25;
        MainActivity.kxSpeed = 200;
        MainActivity.dkSpeed = 30;
        MainActivity.cutPower = 50.0;
        MainActivity.workWidth = 300.0;
        MainActivity.workHeight = 200.0;
        MainActivity.posX = MainActivity.posY = 100.0;
        MainActivity.printWidth = MainActivity.printHeight = 50.0;
        MainActivity.centerMode = true;
        MainActivity.deviceName = ""; // a fresh start: no link opened yet
        MainActivity.autoPairEnabled = false;
        engraver = new Engraver(MAC).start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        engraver.stop();
        BluetoothConnection.disconnect();
    }

    @Test
    public void connectFromTheSearchScreen() throws Exception {
        // With -1 no device is selected, so the connect button opens the search screen instead of
        // linking directly.
        MainActivity.selectedDevice = -1;
        main.findViewById(R.id.main_connect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BleSppSearchActivity search = Robolectric.buildActivity(BleSppSearchActivity.class, intent).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // The found broadcast supplies the device and an RSSI of -40, which the row is expected to
        // show as "-40 dBm".
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40));
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        // populateItems makes the ListView shadow create its row views, which would not otherwise
        // exist without a real layout pass.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Engraver 44:55", text(row, R.id.tv_name));
        assertEquals(main.getString(R.string.satext01), text(row, R.id.tv_state));
        assertEquals("-40 dBm", text(row, R.id.tv_rssi));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDING); // the system asks for pairing on connect
        Intent pairing = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        // Sent as an ordered broadcast, the way the system sends pairing requests, so the
        // receivers run one after another.
        main.sendOrderedBroadcast(pairing, null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(device).getPin()); // not the app's own link yet
        shadowOf(list).performItemClick(0);
        // The link counts as up only when it is connected and no longer waiting for the device id.
        waitFor(() -> !DeviceThread.needId && BluetoothConnection.connected);
        assertTrue(search.isFinishing());
        assertEquals(MAC, MainActivity.deviceAddress);
        assertEquals(0, MainActivity.selectedDevice);
        assertEquals("Engraver 44:55", MainActivity.deviceName);
        assertEquals(main.getString(R.string.sotext03), text(main, R.id.main_status));
        // The same request after the link is up gets MainActivity.pairingPin as its PIN, so the
        // app answers pairing only for the device it has linked.
        main.sendOrderedBroadcast(pairing, null);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(MainActivity.pairingPin.getBytes(), shadowOf(device).getPin());
    }

    @Test
    public void statusAndDeviceIdAreShown() throws Exception {
        MainActivity.showMessage("连接蓝牙", 5); // code 5: connect now, as the position screen asks
        waitFor(() -> !DeviceThread.needId && BluetoothConnection.connected);
        assertEquals(main.getString(R.string.sotext03), text(main, R.id.main_status));
        assertEquals("17-8755_17493-1", MainActivity.deviceIdText);
        // main_state is awaited on its own because it changes after the connect, not as part of
        // it.
        waitFor(() -> "1".equals(text(main, R.id.main_state)));
        main.findViewById(R.id.main_settings).performClick();
        option_java option = Robolectric.buildActivity(option_java.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The settings screen shows the id with its underscore turned into a dash in fxnumber, and
        // unchanged inside fversion.
        assertEquals("17-8755-17493-1", text(option, R.id.fxnumber));
        assertTrue(text(option, R.id.fversion).contains("17-8755_17493-1"));
    }

    @Test
    public void aDeviceIdIn32BytesIsReadFromTheReplysEnd() throws Exception {
        // With longId set, the peer puts its id in a 32-byte reply, and the same id text must
        // still come out.
        engraver.longId = true;
        connect();
        assertEquals("17-8755_17493-1", MainActivity.deviceIdText);
    }

    @Test
    public void settingsSendTheHeaderOrShowTheBoundsError() throws Exception {
        connect();
        main.findViewById(R.id.main_settings).performClick();
        option_java option = Robolectric.buildActivity(option_java.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ArrayList<View> send = new ArrayList<>();
        // The send control is found by its lb_send label, and the first matching view is clicked.
        option.getWindow().getDecorView().findViewsWithText(send, option.getString(R.string.lb_send),
                View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        // A finished job both raises the peer's job count and clears ready; waiting for both keeps
        // received() from being read in the middle of a transfer.
        waitFor(() -> engraver.jobs == 1 && !DeviceThread.ready);
        assertArrayEquals(HEADER, engraver.received());
        // The peer also records the command bytes of the job, in the order they came.
        assertEquals(Arrays.asList(0xC6, 0x80), engraver.commands);

        ((EditText) option.findViewById(R.id.FHzuo)).setText("290");
        // An out-of-range value is refused on the phone: the status shows textsizeerr01, and the
        // job count checked at the end shows nothing reached the peer.
        send.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.textsizeerr01), text(main, R.id.main_status));
        ((EditText) option.findViewById(R.id.FHzuo)).setText("-5");
        // A negative value gets its own message, texterr02, rather than the size error.
        send.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.texterr02), text(main, R.id.main_status));
        // Counting jobs only after the link goes idle proves that the refused sends never started
        // a job.
        waitFor(() -> !DeviceThread.ready && !DeviceThread.active);
        assertEquals(1, engraver.jobs);
    }

    @Test
    public void sendTheCloudsJobFileAndARefusedSendFreesTheLink() throws Exception {
        main.findViewById(R.id.main_send).performClick(); // no job file yet
        // The no-job message is a toast rather than a status line, so the latest toast is polled.
        waitFor(() -> main.getString(R.string.maintext036).equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.main_clear).performClick();
        // clear sends the header alone, so the link is up and one job is recorded before the
        // upload starts.
        waitFor(() -> engraver.jobs == 1);
        assertArrayEquals(HEADER, engraver.received());

        byte[] file;
        // The server is closed when the block ends, after its uploaded bytes have been copied into
        // file.
        try (CloudServer server = new CloudServer(0)) { // Upload: the cloud hands back the job file
            // startApp returns a fresh main screen wired to the server, and that screen replaces
            // the one from setUp for the rest of the test.
            main = CloudLinkTest.startApp(server);
            main.findViewById(R.id.main_upload).performClick();
            // Without a valid account, the test only checks that the upload hangs after login, and
            // the send part is skipped.
            if (!CloudLinkTest.ACCOUNT_VALID) {
                CloudLinkTest.assertHangsAfterLogin(server);
                return;
            }
            // Waits for the server to see the expected command and for the app to stop being busy.
            waitFor(() -> server.commands.contains("013000000110701") && !MainActivity.busy);
            file = server.upload;
        }
        // The counters start at known values so that the send's bookkeeping can be checked: one
        // more send, one fewer remaining.
        MainActivity.sendCount = 0;
        MainActivity.remainingCount = 10;
        main.findViewById(R.id.main_send).performClick();
        waitFor(() -> engraver.jobs == 2);
        // The job frame keeps the header's first 31 bytes, then the job file, then its own 17-byte
        // tail in place of the header's last 11 bytes.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(HEADER, 0, 31);
        expected.write(file);
        expected.write(bytes("50 00 00 00 00 00 00 5F 00 00 00 00 27 27 27 27 27"));
        assertArrayEquals(expected.toByteArray(), engraver.received());
        // A status starting with menu05, then "100.0%" and a space, marks the job as fully sent.
        waitFor(() -> !DeviceThread.active && text(main, R.id.main_status).startsWith(main.getString(R.string.menu05) + "100.0% "));
        assertEquals(1, MainActivity.sendCount);
        assertEquals(9, MainActivity.remainingCount);

        // After a file job, clear still sends exactly the default header, so the job left the
        // settings unchanged.
        main.findViewById(R.id.main_clear).performClick();
        waitFor(() -> engraver.jobs == 3);
        assertArrayEquals(HEADER, engraver.received());
    }

    @Test
    public void clearConnectsAndSendsTheHeader() throws Exception {
        // No connect click comes first, yet the link ends up connected, so clear opens the link
        // itself.
        main.findViewById(R.id.main_clear).performClick();
        waitFor(() -> engraver.jobs == 1);
        assertArrayEquals(HEADER, engraver.received());
        assertTrue(BluetoothConnection.connected);
    }

    @Test
    public void aLostLinkIsReportedAndRecoversOnReconnect() throws Exception {
        connect();
        // Stopping the peer drops the link from the far end; the app must notice and report
        // sotext07 both in the status and as a toast.
        engraver.stop();
        waitFor(() -> !BluetoothConnection.connected && main.getString(R.string.sotext07).equals(text(main, R.id.main_status)));
        assertEquals(main.getString(R.string.sotext07), ShadowToast.getTextOfLatestToast());
        // Connecting while the peer is down fails: the status shows sotext02 and the link stays
        // down.
        main.findViewById(R.id.main_connect).performClick();
        waitFor(() -> main.getString(R.string.sotext02).equals(text(main, R.id.main_status)));
        assertFalse(BluetoothConnection.connected);
        // A new peer on the same address lets the same screen reconnect without being rebuilt.
        engraver = new Engraver(MAC).start();
        connect();
        assertEquals(main.getString(R.string.sotext03), text(main, R.id.main_status));

        engraver.silent = true; // four silent status polls of 5 s during a job drop the link
        main.findViewById(R.id.main_clear).performClick();
        // A 60 s limit leaves room over the 20 s that four silent 5 s polls take.
        waitFor(60000, () -> !BluetoothConnection.connected && main.getString(R.string.sotext07).equals(text(main, R.id.main_status)));
        // Losing the link in the middle of a job also clears the loaded job.
        assertFalse(DeviceThread.ready);
    }

    @Test
    public void framingChecksAndResends() throws Exception {
        // The frame keeps four leading bytes free; checksumPair checks the nine body bytes at
        // offset 4 and writes its two result bytes at the front, low byte first.
        byte[] body = "123456789".getBytes();
        byte[] frame = new byte[4 + body.length];
        System.arraycopy(body, 0, frame, 4, body.length);
        new DeviceThread().checksumPair(frame, body.length);
        assertArrayEquals(bytes("3D BB"), Arrays.copyOf(frame, 2)); // CRC-16/ARC check value 0xBB3D
        // For the single byte 0x62 the expected result is 0x9D, which is 0x62 with every bit
        // flipped.
        assertEquals((byte) 0x9D, DeviceThread.xorChecksum(new byte[]{0x62}, 0, 1));

        // errorCount is static and keeps growing across tests, so the check uses the change from
        // this starting value.
        int errors = DeviceThread.errorCount;
        // The same steps run for both checksum formats, and each pass connects afresh so the app
        // picks up the peer's current format.
        for (boolean xor : new boolean[]{false, true}) {
            engraver.xorOnly = xor;
            int nak = engraver.nak;
            connect();
            assertEquals(xor, engraver.nak > nak); // a xor device can't check the table-format probes
            nak = engraver.nak;
            // corrupt = 1 damages one data frame; after the single NAK the app resends, and the
            // job still arrives whole.
            engraver.corrupt = 1;
            main.findViewById(R.id.main_clear).performClick();
            waitFor(() -> engraver.jobs > 0);
            assertArrayEquals(HEADER, engraver.received());
            assertEquals(1, engraver.nak - nak);
            // The job count is reset and the test waits until the link and its reader are gone, so
            // the second pass does not see anything left from the first.
            engraver.jobs = 0;
            BluetoothConnection.disconnect();
            waitFor(EngraverLinkTest::linkDown);
        }
        assertEquals(errors + 1, (int) DeviceThread.errorCount); // the xor format counts its resent block
    }

    @Test
    public void aDeviceThatRejectsEveryDataFrameDropsTheLinkAfterTenSends() throws Exception {
        for (boolean xor : new boolean[]{false, true}) {
            engraver.xorOnly = xor;
            connect();
            int nak = engraver.nak;
            engraver.corrupt = Integer.MAX_VALUE; // every data frame fails its check: each is answered -18
            main.findViewById(R.id.main_clear).performClick();
            waitFor(EngraverLinkTest::linkDown);
            // Exactly ten NAKs come before the link drops, and no job completes.
            assertEquals(10, engraver.nak - nak);
            assertEquals(0, engraver.jobs);
            // Reset so that the next format's pass, and any later use of the peer, starts with
            // frames accepted.
            engraver.corrupt = 0;
        }
    }

    /**
     * A connect counts as done only once the device id has been read, the same condition the tests
     * wait on.
     */
    private void connect() throws InterruptedException {
        main.findViewById(R.id.main_connect).performClick();
        waitFor(() -> !DeviceThread.needId && BluetoothConnection.connected);
    }

    /** Down: no job is loaded or running and the link's reader (SocketThread 2) has ended. */
    private static boolean linkDown() {
        return !BluetoothConnection.connected && !DeviceThread.ready && !DeviceThread.active && Thread
                .getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SocketThread && ((SocketThread) t).kind == 2);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(30000, done);
    }

    private static void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms and idles the main looper each time so posted UI updates are applied;
        // the default 30000 ms allows about 600 checks.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One last idle and check after the loop lets a condition met during the final sleep still
        // pass, and the failure message gives the timeout in whole seconds.
        ShadowLooper.idleMainLooper();
        assertTrue("not done in " + ms / 1000 + " s", done.getAsBoolean());
    }

    private static String text(Object parent, int id) {
        // Accepts either a row view or an activity, since both have findViewById but share no
        // common type here.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static byte[] bytes(String hex) {
        // Expects single spaces between the hex values; a double space gives an empty part, and
        // parseInt throws on it.
        String[] parts = hex.split(" ");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < b.length; i++) {
            // The cast keeps the low eight bits, so values from 80 to FF become negative bytes.
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }
}
