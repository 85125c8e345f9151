/*
 * Drives the position screen end to end under Robolectric. Each test sets MainActivity's static
 * work area, print size and position, opens the screen through the main screen's button, then acts
 * on it by clicks, typed text, drags or keys. Sent positions are checked on the header bytes the
 * Engraver peer received, or on the commands the CloudServer peer logged. The settings live in
 * static fields shared by every test class in the run, so setUp fixes them before each test and
 * tearDown puts MainActivity's defaults back.
 */
package com.example.moshiimage;

import static com.example.moshiimage.CloudLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.BluetoothConnection;
import app.control.BleCommandThread;
import app.control.DeviceThread;
import app.control.SocketLink;
import peers.CloudServer;
import peers.Engraver;

/**
 * The position screen (issue 8) opened from the main screen: the icon on a 600x400 mm work area shown 300x200 px
 * (2 mm per pixel), a 100x60 mm print (a 50x30 px icon); positions reach the Engraver or CloudServer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionScreenTest {
    /**
     * The engraver address the main screen links to; the Engraver peer is started with the same
     * value so that it answers that link.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Started only by the tests that expect a Bluetooth send; tearDown stops it only when it was
     * set.
     */
    private Engraver engraver;
    private CloudServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // The link and the DeviceThread flags are static and outlive earlier tests, so both are
        // reset before any main screen is built.
        BluetoothConnection.disconnect();
        DeviceThread.active = DeviceThread.ready = false;
        MainActivity.deviceAddress = MAC;
        MainActivity.selectedDevice = 0;
        MainActivity.networkMode = false;
        // A 600 x 400 mm area shown 300 px wide gives 2 mm per pixel, so the 100 x 60 mm print
        // becomes a 50 x 30 px icon and the centre (200, 150) mm puts its corner at (75, 60) px.
        MainActivity.workWidth = 600.0;
        MainActivity.workHeight = 400.0;
        MainActivity.printWidth = 100.0;
        MainActivity.printHeight = 60.0;
        MainActivity.posX = 200.0;
        MainActivity.posY = 150.0;
        MainActivity.laserScan = 0.5;
        MainActivity.centerMode = true;
    }

    @After
    public void tearDown() {
        // Only the peer this test started is stopped; the other field stays null.
        if (engraver != null) engraver.stop();
        if (server != null) server.close();
        BluetoothConnection.disconnect();
        // Back to MainActivity's defaults for the classes that run after this one.
        MainActivity.networkMode = false;
        MainActivity.workWidth = 300.0;
        MainActivity.workHeight = 200.0;
        MainActivity.printWidth = MainActivity.printHeight = 50.0;
        MainActivity.posX = MainActivity.posY = 100.0;
        MainActivity.laserScan = 0.0;
        MainActivity.centerMode = true;
    }

    @Test
    public void openingPlacesTheImageAndSendsThePosition() throws Exception {
        engraver = new Engraver(MAC).start();
        // The main screen must exist first, because open() clicks its position button and starts
        // the screen from the intent that click recorded.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 40 x 20 px picture written to imagePath is what the icon shows; it is fitted into
        // the 50 x 30 px box while its intrinsic width stays 40.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(MainActivity.imagePath));
        setposition_java pos = open();
        View icon = pos.findViewById(R.id.imageicon);
        assertEquals(300, pos.findViewById(R.id.work).getLayoutParams().width);
        assertEquals(2.0, pos.scaleX, 0);
        assertEquals(50, icon.getLayoutParams().width);
        assertEquals(30, icon.getLayoutParams().height);
        assertEquals(40, ((android.widget.ImageView) icon).getDrawable().getIntrinsicWidth());
        assertEquals(75f, icon.getX(), 0); // centre 200 mm: corner (200 - 50) / 2 px
        assertEquals(60f, icon.getY(), 0);
        assertEquals("200.0", text(pos, R.id.szuox));
        assertEquals("150.0", text(pos, R.id.szuoy));
        assertEquals("0.5", text(pos, R.id.saolaser));
        // Opening alone produces one job; its header carries 200 mm as ceil(200 × 2000 / 25.4) =
        // ceil(15748.03) = 15749 steps.
        waitFor(() -> engraver.jobs == 1);
        assertPosition(engraver.received(), 200, 150);
        // The fields turn white once the position has gone out; clampingAndScalingRules shows them
        // red when there is no link.
        waitFor(() -> color(pos, R.id.szuoy) == pos.getColor(R.color.white));
    }

    @Test
    public void draggingTheIconSendsItsNewPosition() throws Exception {
        engraver = new Engraver(MAC).start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setposition_java pos = open();
        waitFor(() -> engraver.jobs == 1 && !DeviceThread.ready); // the sent-on-open job is over
        View icon = pos.findViewById(R.id.imageicon);
        drag(icon, 100, 80, 150, 100); // corner (125, 80) px, centre (150, 95) px
        assertEquals(125f, icon.getX(), 0);
        // The move is 50 px right and 20 px down from the touch point, so the centre (150, 95) px
        // becomes (300, 190) mm at 2 mm per pixel.
        assertEquals("300.0", text(pos, R.id.szuox));
        assertEquals("190.0", text(pos, R.id.szuoy));
        // The drag sends a second job by itself, without a Send click.
        waitFor(() -> engraver.jobs == 2);
        assertPosition(engraver.received(), 300, 190);
    }

    @Test
    public void typedPositionIsClampedAndSentUnlessTheDeviceIsBusy() throws Exception {
        engraver = new Engraver(MAC).start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setposition_java pos = open();
        waitFor(() -> engraver.jobs == 1 && !DeviceThread.ready); // the sent-on-open job is over
        ((EditText) pos.findViewById(R.id.szuox)).setText("-20");
        ((EditText) pos.findViewById(R.id.szuoy)).setText("5");
        // -20 and 5 lie below half the print size, so centre mode clamps them to 50 and 30 mm
        // before sending; X then goes out as ceil(50 × 2000 / 25.4) = 3938 steps.
        click(pos, R.string.lb_send);
        waitFor(() -> engraver.jobs == 2 && !DeviceThread.ready); // this job is over too
        assertPosition(engraver.received(), 50, 30);

        // Centre 550 mm is inside the screen's bounds but not the header's (centre + print size <= area): refused.
        ((EditText) pos.findViewById(R.id.szuox)).setText("1000");
        click(pos, R.string.lb_send);
        // The refusal shows on the main screen's status line and turns the X field red; no job is
        // added.
        waitFor(() -> main.getString(R.string.textsizeerr01).equals(text(main, R.id.main_status)));
        assertEquals(pos.getColor(R.color.red), color(pos, R.id.szuox));

        // With DeviceThread.active set the send is turned away with the busy message; the flag is
        // cleared before idling so only this click sees it.
        DeviceThread.active = true;
        click(pos, R.string.lb_send);
        DeviceThread.active = false;
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.text_main101), text(main, R.id.main_status));
        // Waits until no BleCommandThread started for this screen is still running, so the count
        // below covers every click: the open and the clamped send, none for the refused or busy
        // ones.
        waitFor(() -> !DeviceThread.ready && !DeviceThread.active && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof BleCommandThread && ((BleCommandThread) t).host == pos)); // sends are over
        assertEquals(2, engraver.jobs);
    }

    @Test
    public void inNetworkModeThePositionGoesToTheServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = new CloudServer(0);
        // networkMode is set before open() so the screen takes the server path instead of
        // Bluetooth.
        main = CloudLinkTest.startApp(server);
        MainActivity.networkMode = true;
        setposition_java pos = open();
        // Without valid account data the login never completes; assertHangsAfterLogin checks that,
        // and the test ends there.
        if (!CloudLinkTest.ACCOUNT_VALID) {
            CloudLinkTest.assertHangsAfterLogin(server);
            return;
        }
        // Opening yields two logged commands, the second the position; MainActivity.busy must be
        // false before Send or the click would not go through.
        waitFor(() -> server.commands.size() == 2 && !MainActivity.busy);
        click(pos, R.string.lb_send);
        // A lastIndexOf above 1 means the same position command was logged again after the one at
        // index 1.
        waitFor(() -> server.commands.lastIndexOf("014000000000000") > 1 && !MainActivity.busy);
        assertEquals("014000000000000", server.commands.get(1));
        assertEquals(19, SocketLink.replyCode);
        assertEquals(pos.getColor(R.color.white), color(pos, R.id.szuox));
    }

    @Test
    public void backAndExitHandThePositionToTheMainScreen() throws Exception {
        // With Bluetooth off nothing reaches a device, so only what the screen stores is checked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false); // no link: nothing is sent
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setposition_java pos = open();
        ((EditText) pos.findViewById(R.id.szuox)).setText("120");
        // Send takes 120 mm into MainActivity.posX; 120 lies inside [50, 550], so it is not
        // clamped.
        click(pos, R.string.lb_send);
        ((EditText) pos.findViewById(R.id.saolaser)).setText("2.5");
        // Back stores the position and the scan value in the "config" preferences and on the main
        // screen before the screen finishes.
        pos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pos.isFinishing());
        assertEquals(2.5, MainActivity.laserScan, 0);
        assertEquals("120.0", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("e", ""));
        assertEquals("2.5", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("laserscan", ""));
        assertTrue(text(main, R.id.main_info).contains("120"));

        // Zeroing the statics and rebuilding the main screen proves the reopened fields come from
        // the saved preferences, not from memory.
        MainActivity.posX = 0.0;
        MainActivity.laserScan = 0.0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the app starts again
        pos = open();
        assertEquals("120.0", text(pos, R.id.szuox));
        assertEquals("2.5", text(pos, R.id.saolaser));
        click(pos, R.string.lb_back);
        assertTrue(pos.isFinishing());

        // An emptied scan field leaves with Back and keeps the last scan value.
        pos = open();
        ((EditText) pos.findViewById(R.id.saolaser)).setText("");
        pos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pos.isFinishing());
        assertEquals(2.5, MainActivity.laserScan, 0);
    }

    @Test
    public void connectionSelectorOpensOverThePositionScreen() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setposition_java pos = open();
        // The main screen keeps a static reference to the open position screen, which lets the
        // selector open over it.
        assertSame(pos, MainActivity.positionActivity);
        MainActivity.serverHost = "127.0.0.1";
        // Choosing the computer button in option_java's static deviceWindow turns network mode on,
        // closes the popup and shows a toast.
        click(pos, R.string.lb_devicetype);
        assertTrue(option_java.deviceWindow.isShowing());
        option_java.deviceWindow.getContentView().findViewById(R.id.btn_computer_pop).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.networkMode);
        assertFalse(option_java.deviceWindow.isShowing());
        assertEquals(main.getString(R.string.dtext001), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clampingAndScalingRules() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setposition_java pos = open();
        View icon = pos.findViewById(R.id.imageicon);
        // No image file: a placeholder of the icon's size. No link: the fields stay red.
        assertEquals(50, ((android.widget.ImageView) icon).getDrawable().getIntrinsicWidth());
        waitFor(() -> color(pos, R.id.szuox) == pos.getColor(R.color.red));
        // Centre mode: the centre stays within [half, area - half]; otherwise the corner within [0, area - size].
        for (boolean centre : new boolean[] {true, false}) {
            MainActivity.centerMode = centre;
            ((EditText) pos.findViewById(R.id.szuox)).setText("1000");
            ((EditText) pos.findViewById(R.id.szuoy)).setText("-5");
            click(pos, R.string.lb_send);
            // Centre mode clamps 1000 to 600 - 50 = 550 and -5 to 30; corner mode gives 600 - 100
            // = 500 and 0. Either way the icon corner sits at (250, 0) px.
            assertEquals(centre ? "550.0" : "500.0", text(pos, R.id.szuox));
            assertEquals(centre ? "30.0" : "0.0", text(pos, R.id.szuoy));
            assertEquals(250f, icon.getX(), 0);
            assertEquals(0f, icon.getY(), 0);
            // A drag past the lower right corner stops at it: pixels times 2 mm.
            drag(icon, 260, 10, 900, 900);
            assertEquals(170f, icon.getY(), 0);
            assertEquals(centre ? "550.0" : "500.0", text(pos, R.id.szuox));
            assertEquals(centre ? "370.0" : "340.0", text(pos, R.id.szuoy));
        }
        // Empty fields keep the position; text that is no number changes nothing.
        ((EditText) pos.findViewById(R.id.szuox)).setText("");
        ((EditText) pos.findViewById(R.id.szuoy)).setText("abc");
        click(pos, R.string.lb_send);
        // The loop ends in corner mode, so the kept values are the corner ones.
        assertEquals(500.0, MainActivity.posX, 0);
        assertEquals(340.0, MainActivity.posY, 0);
    }

    /**
     * Building the activity from the intent Robolectric recorded gives the screen the same extras
     * a real start would.
     */
    private setposition_java open() {
        main.findViewById(R.id.main_position).performClick();
        return Robolectric.buildActivity(setposition_java.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Buttons are found by their label text, not by id; the first match is clicked, and no match
     * throws.
     */
    private static void click(setposition_java pos, int label) {
        ArrayList<View> found = new ArrayList<>();
        pos.getWindow().getDecorView().findViewsWithText(found, pos.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Only the offset from the down point to the move point shifts the icon: down (100, 80) and
     * move (150, 100) move it by (50, 20) px.
     */
    private static void drag(View icon, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Bytes 27..30 of the header: the position in steps of 2000/25.4 per mm, rounded up, little-endian. */
    private static void assertPosition(byte[] header, double x, double y) {
        assertEquals(42, header.length);
        // For 200 mm the value 15749 is 0x3D85, so byte 27 holds 0x85 and byte 28 holds 0x3D.
        assertEquals((int) Math.ceil(x * 2000 / 25.4), (header[27] & 255) | (header[28] & 255) << 8);
        assertEquals((int) Math.ceil(y * 2000 / 25.4), (header[29] & 255) | (header[30] & 255) << 8);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(android.app.Activity activity, int id) {
        // Tests compare this with R.color.red and R.color.white to tell whether a position went
        // through.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }
}
