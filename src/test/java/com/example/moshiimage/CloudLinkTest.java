/*
 * Drives the main screen's cloud jobs against a local CloudServer and checks what the server
 * received and what the app shows afterwards. startApp writes the settings, marks the network
 * online, clears the static state in SocketLink and MainActivity and saves a test image before the
 * activity is built. Jobs run on their own threads and post to the main thread, so waitFor pumps
 * the main looper until a condition holds. Every test splits on ACCOUNT_VALID: while it holds, the
 * whole exchange is checked; otherwise only the login line and the wait in SocketLink.connect()
 * are checked, and release frees the waiting thread with a failed reply.
 */
package com.example.moshiimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import app.base64.SocketThread;
import app.control.SocketLink;
import peers.CloudServer;

/** The main screen's cloud jobs (CommandThread) against the stand-in server, and the reply parsing they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
    // The account expires in 2027 (SocketLink/SocketThread): from then on every cloud job hangs after the login line.
    public static final boolean ACCOUNT_VALID = Calendar.getInstance().get(Calendar.YEAR) < 2027;

    CloudServer server;

    @After
    public void tearDown() {
        // JUnit makes a new instance for every test, so a test that failed before creating its
        // server leaves this null.
        if (server != null) server.close();
    }

    /** Settings point at the server, the current image is a 40x30 white picture with a coloured block; the app starts. */
    public static MainActivity startApp(CloudServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String port = String.valueOf(server.port);
        // Both the current and the default host and port name the server, so the job reaches it
        // whichever pair the app reads. The port is the one the server reports, since each server
        // is created with 0.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("serverhost", "127.0.0.1")
                .putString("serverport", port).putString("defaultserverhost", "127.0.0.1")
                .putString("defaultserverport", port).putString("userid", "demo_user")
                .putString("networkmode", "false").commit();
        // The active network gets INTERNET and VALIDATED so the app treats the device as online;
        // ImageEffectsTest clears all networks to test the opposite case.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // These statics outlive the previous test's activity in the same JVM. A socket, a pending
        // reply or a busy flag left behind would change how this test's job starts.
        SocketLink.socket = null;
        SocketLink.waitingReply = false;
        MainActivity.busy = false;
        MainActivity.receivedBitmap = null;
        // Pixels are row-major: index i is x = i % 40, y = i / 40, so i = 620 is (20, 15). The
        // block spans x 10 to 29 and y 8 to 21. That puts (20, 15) inside it and (1, 1) in the
        // white border, the two points the effect tests sample.
        int[] pixels = new int[40 * 30];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 40, y = i / 40;
            pixels[i] = x >= 10 && x < 30 && y >= 8 && y < 22 ? Color.rgb(220, 30, 150) : Color.WHITE;
        }
        Bitmap image = Bitmap.createBitmap(pixels, 40, 30, Bitmap.Config.ARGB_8888);
        MainActivity.saveBitmap(image, new File(app.getFilesDir(), "image.jpg").getPath());
        // setup() runs create, start and resume, so start-up reads the preferences and the image
        // written above.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs posted work until done holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 100 ms make the 30 s limit. The looper is idled every round because jobs
        // deliver their results by posting to the main thread, and those posts run only when the
        // test idles it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(); // what was posted before done turned true
        assertTrue("not done in 30 s", done.getAsBoolean());
    }

    /** The thread in SocketLink.connect() while no SocketThread sends (5) or reads (4); else null. */
    static Thread waitingInConnect() {
        // A thread counts if any frame of its stack is in SocketLink.connect; if several threads
        // match, the last one met in the map wins. A single SocketThread of kind 4 or 5 anywhere
        // in the snapshot returns null at once, whatever was found before it.
        Thread waiting = null;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            int kind = e.getKey() instanceof SocketThread ? ((SocketThread) e.getKey()).kind : 0;
            if (kind == 4 || kind == 5) return null;
            for (StackTraceElement f : e.getValue())
                if (f.getClassName().equals(SocketLink.class.getName()) && f.getMethodName().equals("connect"))
                    waiting = e.getKey();
        }
        return waiting;
    }

    /** After 2026: the login line is sent and nothing reads the reply, so connect() waits; returns its thread. */
    static Thread assertWaitsAfterLogin(CloudServer server) throws InterruptedException {
        // Both halves are needed. The login line can reach the server before the sending thread is
        // inside connect(), and a thread in connect() alone does not prove that the line was sent.
        waitFor(() -> server.commands.size() > 0 && waitingInConnect() != null);
        assertEquals(1, server.commands.size());
        assertTrue(server.commands.get(0).startsWith("mmd17" + MainActivity.userId + "|"));
        assertTrue(SocketLink.waitingReply);
        return waitingInConnect();
    }

    /** Lets a waiting thread go: the reply it waits for fails. */
    static void release(Thread waiting) throws InterruptedException {
        // The failure code is set before the flag drops. The thread waiting for waitingReply to
        // turn false then reads -1, not a code left from an earlier reply.
        SocketLink.replyCode = -1;
        SocketLink.waitingReply = false;
        waitFor(() -> !waiting.isAlive());
    }

    /** After 2026 a cloud job hangs after the login line (see assertWaitsAfterLogin); then it is let go. */
    public static void assertHangsAfterLogin(CloudServer server) throws InterruptedException {
        Thread job = assertWaitsAfterLogin(server);
        assertTrue(MainActivity.busy);
        release(job);
        waitFor(() -> !MainActivity.busy);
    }

    static String toast() {
        // ShadowToast returns a CharSequence, and String.valueOf turns it into plain text to
        // compare with getString. With no toast shown, it yields "null".
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadFromTheMainScreenFetchesTheResultAndSendsTheRemoteCommand() throws Exception {
        server = new CloudServer(0);
        MainActivity main = startApp(server);
        // Read before the click: these are the bytes the server must receive and the app must
        // download again.
        byte[] image = Files.readAllBytes(new File(MainActivity.imagePath).toPath());
        // With this flag set, the job is expected to end by sending 015000000110701, the command
        // the wait below looks for.
        MainActivity.remoteCommandPending = true;

        main.findViewById(R.id.main_upload).performClick();

        if (!ACCOUNT_VALID) {
            assertHangsAfterLogin(server);
            return;
        }
        waitFor(() -> server.commands.contains("015000000110701") && !MainActivity.busy);
        // Entry 0 is the login line, so entries 1 to 6 are checked. They are the upload length as
        // 12 zero-padded digits (a 1234-byte file gives 000000001234), two polls, and then the
        // three numbered commands in this order.
        assertEquals(Arrays.asList(String.format("%012d", image.length), CloudServer.POLL, CloudServer.POLL,
                "011000000110701", "013000000110701", "015000000110701"), server.commands.subList(1, 7));
        assertArrayEquals(image, server.upload);
        // The downloaded result equals the uploaded file byte for byte, and the decoded bitmap
        // keeps the 40-pixel width.
        assertArrayEquals(image, Files.readAllBytes(new File(MainActivity.downloadPath).toPath()));
        assertEquals(40, MainActivity.receivedBitmap.getWidth());
        assertEquals(main.getString(R.string.maintext055), toast());
        assertNull(SocketLink.socket);
    }

    @Test
    public void clearTheWorkAreaOverTheNetwork() throws Exception {
        server = new CloudServer(0);
        MainActivity main = startApp(server);
        MainActivity.networkMode = true;

        main.findViewById(R.id.main_clear).performClick();

        if (!ACCOUNT_VALID) {
            assertHangsAfterLogin(server);
            return;
        }
        // Two commands mean the login line plus the clear command; waitingReply false means its
        // reply has been read.
        waitFor(() -> server.commands.size() == 2 && !SocketLink.waitingReply);
        assertEquals("014000000000000", server.commands.get(1));
        assertEquals(19, SocketLink.replyCode);
        assertEquals(main.getString(R.string.maintext055), toast());
    }

    @Test
    public void readAParameterShowsItsValue() throws Exception {
        server = new CloudServer(0);
        MainActivity main = startApp(server);
        MainActivity.networkMode = true;
        server.parameter = 42;

        main.findViewById(R.id.main_read).performClick();

        if (!ACCOUNT_VALID) {
            assertHangsAfterLogin(server);
            return;
        }
        waitFor(() -> server.commands.size() == 2 && !MainActivity.busy);
        assertEquals("42", ((TextView) main.findViewById(R.id.main_status)).getText().toString());
    }

    @Test
    public void aServerRedirectReconnectsToTheNewServer() throws Exception {
        server = new CloudServer(0);
        try (CloudServer second = new CloudServer(0)) {
            server.redirectTo = second;
            MainActivity main = startApp(server);
            MainActivity.networkMode = true;

            main.findViewById(R.id.main_clear).performClick();

            if (!ACCOUNT_VALID) {
                // Without a reply to the login, no redirect happens, so only the first server sees
                // anything.
                assertHangsAfterLogin(server);
                return;
            }
            waitFor(() -> second.commands.size() == 2 && !SocketLink.waitingReply);
            assertEquals(1, server.commands.size());
            assertEquals("014000000000000", second.commands.get(1));
            // The second server's host and port become current, and the port is also stored under
            // serverport in config.
            assertEquals("127.0.0.1", MainActivity.serverHost);
            assertEquals(String.valueOf(second.port), MainActivity.serverPort);
            assertEquals(MainActivity.serverPort, main.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("serverport", ""));
        }
    }

    @Test
    public void refusalsShowTheirMessageAndEndTheJob() throws Exception {
        server = new CloudServer(0);
        // Logins by this user get this reply, which the test expects to end the job with
        // maintext047.
        server.accounts.put("frozen", "FALSE_DONGJIE");
        MainActivity main = startApp(server);
        TextView status = main.findViewById(R.id.main_status);
        status.setText("");
        MainActivity.networkMode = true;
        MainActivity.userId = "frozen";

        // A parameter read by a frozen account: the login is refused, the value shown is "0".
        main.findViewById(R.id.main_read).performClick();
        if (!ACCOUNT_VALID) {
            assertHangsAfterLogin(server);
            return;
        }
        // One command means only the login line went out; the read itself was never sent.
        waitFor(() -> server.commands.size() == 1 && !MainActivity.busy);
        assertEquals("0", status.getText().toString());
        assertEquals(main.getString(R.string.maintext047), toast());

        // A frozen account, then an unknown user: the login fails, the upload ends and the link is closed.
        String[] users = {"frozen", "nobody"};
        int[] messages = {R.string.maintext047, R.string.maintext045};
        for (int i = 0; i < 2; i++) {
            MainActivity.networkMode = false;
            MainActivity.userId = users[i];
            // Reset each round so that a link left by the previous round is not reused and the
            // size check counts only this round's commands.
            SocketLink.socket = null;
            server.commands.clear();
            main.findViewById(R.id.main_upload).performClick();
            waitFor(() -> server.commands.size() == 1 && !MainActivity.busy && SocketLink.socket == null);
            assertEquals(main.getString(messages[i]), toast());
            assertTrue(server.commands.get(0).startsWith("mmd17" + users[i] + "|"));
        }
    }

    @Test
    public void replyParsing() throws Exception {
        server = new CloudServer(0);
        startApp(server);
        if (!ACCOUNT_VALID) { // no reply is read after 2026: connect() itself waits for good
            // connect() would block here, so it runs on a thread of its own, and assertSame
            // confirms that this thread is the one found waiting.
            Thread link = new Thread(SocketLink::connect);
            link.start();
            assertSame(link, assertWaitsAfterLogin(server));
            release(link);
            return;
        }
        assertTrue(SocketLink.connect());

        // Before any upload: a poll is type 13 (nothing to wait for), the result is FALSE_11 / FALSE_13.
        assertEquals(13, poll());
        assertEquals(-5, send("011000000110701"));
        assertEquals(-8, send("013000000110701"));
        // An effect request: TRUE__01 sends the file; the polls answer type 12 (working), then 11 (ready).
        MainActivity.processMode = 1;
        beijingActivity.originalImagePath = MainActivity.imagePath;
        assertEquals(3, send(beijingActivity.buildRequestString(new File(MainActivity.imagePath).length())));
        assertEquals(12, poll());
        assertEquals(11, poll());
        // TRUE__11,<n>, then n bytes of the PNG, decoded whole.
        MainActivity.currentPage = 0;
        assertEquals(4, send("011000000110701"));
        assertEquals(40, MainActivity.receivedBitmap.getWidth());
        // The drawn block was (220, 30, 150). Reading back (224, 32, 160) shows the bitmap was
        // decoded from the server's reply, not from the local file.
        assertEquals(Color.rgb(224, 32, 160), MainActivity.receivedBitmap.getPixel(20, 15));
        SocketLink.disconnect();
    }

    /** One command through SocketLink; its replyCode. */
    static int send(String command) throws InterruptedException {
        // The flag is raised before sending. If it were raised after, a fast reply that had
        // already cleared it would be overwritten, and the wait below would never end.
        SocketLink.waitingReply = true;
        SocketLink.sendCommand(command);
        waitFor(() -> !SocketLink.waitingReply);
        return SocketLink.replyCode;
    }

    /** A status poll (a TRUE__66 reply, code 2); its replyType. */
    static int poll() throws InterruptedException {
        assertEquals(2, send(CloudServer.POLL));
        return SocketLink.replyType;
    }
}
