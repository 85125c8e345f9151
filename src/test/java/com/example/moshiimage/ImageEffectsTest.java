/*
 * Runs the image-effects screen, opened from the main screen, against a local CloudServer. An
 * effect uploads the current image and shows the processed result, and the two save buttons either
 * store it in the media store or hand it back to the main screen. It reuses CloudLinkTest's
 * startApp, waitFor and hang checks, so the same static reset and the same ACCOUNT_VALID split
 * apply. A raw ServerSocket that accepts but never answers holds a job open, which lets the test
 * check the refusal of a second start and the offline case.
 */
package com.example.moshiimage;

import static com.example.moshiimage.CloudLinkTest.ACCOUNT_VALID;
import static com.example.moshiimage.CloudLinkTest.assertHangsAfterLogin;
import static com.example.moshiimage.CloudLinkTest.startApp;
import static com.example.moshiimage.CloudLinkTest.toast;
import static com.example.moshiimage.CloudLinkTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.control.SocketLink;
import peers.CloudServer;

/** The image-effects screen (beijingActivity), opened from the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ImageEffectsTest {
    /**
     * The controls that must be off while a job runs and back on when it ends.
     */
    static final int[] BUTTONS = {R.id.dongman_button, R.id.qubeijing_button, R.id.apply_button, R.id.save_button,
            R.id.save_button2};

    CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.close();
    }

    static beijingActivity openEffects(MainActivity main) {
        main.findViewById(R.id.main_effects).performClick();
        // The intent recorded by the click is built into a real activity, so extras the main
        // screen put on it reach the effects screen.
        return Robolectric.buildActivity(beijingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static Bitmap shown(beijingActivity screen, int id) {
        // The cast fails if the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Starts an effect; while it runs the progress bar shows and the buttons are off; waits for the result. */
    Bitmap runEffect(beijingActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        View progress = screen.findViewById(R.id.progress_bar);
        // Checked right after the click with no looper idled, so the screen must switch to its
        // busy state within the click itself.
        assertEquals(View.VISIBLE, progress.getVisibility());
        for (int id : BUTTONS) assertFalse(screen.findViewById(id).isEnabled());
        if (!ACCOUNT_VALID) {
            assertHangsAfterLogin(server);
            // Even after the job is released, the progress bar is expected to stay shown.
            assertEquals(View.VISIBLE, progress.getVisibility());
            return null;
        }
        waitFor(() -> progress.getVisibility() == View.GONE && !MainActivity.busy);
        for (int id : BUTTONS) assertTrue(screen.findViewById(id).isEnabled());
        // Entry 0 is the login line. The request's second comma-separated field is the file
        // length, e.g. "2048" for a 2048-byte file.
        String request = server.commands.get(1);
        byte[] sent = Files.readAllBytes(new File(beijingActivity.originalImagePath).toPath());
        assertEquals(String.valueOf(sent.length), request.split(",")[1]);
        assertArrayEquals(sent, server.upload);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.maintext051)));
        return shown(screen, R.id.processed_image_view);
    }

    @Test
    public void animeShowsThePosterisedImageAndSaveCopyHandsItToTheMainScreen() throws Exception {
        server = new CloudServer(0);
        MainActivity main = startApp(server);
        beijingActivity screen = openEffects(main);
        assertEquals(40, shown(screen, R.id.original_image_view).getWidth());
        // Opening the screen is expected to write this file into workDir.
        assertTrue(new File(MainActivity.workDir, "bmp170150.jpg").exists());

        Bitmap result = runEffect(screen, R.id.dongman_button);
        // null means the hang branch has already run its checks.
        if (result == null) return;

        // The request prefix tells the two effects apart: 000001000 here, 000002000 for background
        // removal.
        assertTrue(server.commands.get(1).startsWith("000001000"));
        assertEquals(Color.rgb(224, 32, 160), result.getPixel(20, 15));
        // The block comes back as (224, 32, 160) and the white border as (224, 224, 224), not as
        // the values drawn.
        assertEquals(Color.rgb(224, 224, 224), result.getPixel(1, 1));
        screen.findViewById(R.id.save_button2).performClick();
        assertTrue(screen.isFinishing());
        // The file at imagePath is decoded again, so its colour is compared by a summed channel
        // difference under 30 rather than exactly.
        int c = BitmapFactory.decodeFile(MainActivity.imagePath).getPixel(20, 15);
        assertTrue(Math.abs(Color.red(c) - 224) + Math.abs(Color.green(c) - 32) + Math.abs(Color.blue(c) - 160) < 30);
    }

    @Test
    public void backgroundRemovalClearsTheBorderColourAndSaveStoresIt() throws Exception {
        server = new CloudServer(0);
        MainActivity main = startApp(server);
        beijingActivity screen = openEffects(main);

        Bitmap result = runEffect(screen, R.id.qubeijing_button);
        if (result == null) return;

        assertTrue(server.commands.get(1).startsWith("000002000"));
        // The border pixel comes back fully transparent, while the block stays opaque.
        assertEquals(0, Color.alpha(result.getPixel(1, 1)));
        assertEquals(255, Color.alpha(result.getPixel(20, 15)));
        // The shadow resolver sends whatever the save writes to this URI into the byte stream, so
        // the stored image can be decoded and checked.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // the first insert of the test gets id 1
        shadowOf(screen.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);
        screen.findViewById(R.id.save_button).performClick();
        assertEquals(screen.getString(R.string.imgtext008), toast());
        Bitmap png = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        // The stored copy keeps the transparent border.
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("bg_removed_"));
    }

    @Test
    public void aSecondStartIsRefusedAndWithoutANetworkNothingStarts() throws Exception {
        // A server that has not answered the login yet keeps the first run going.
        try (ServerSocket slow = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // The 10 s timeout makes accept fail instead of blocking for good if the app never
            // connects.
            slow.setSoTimeout(10000);
            server = new CloudServer(0);
            MainActivity main = startApp(server);
            // Set after startApp, so only this job's connection goes to the silent socket.
            MainActivity.serverPort = String.valueOf(slow.getLocalPort());
            beijingActivity screen = openEffects(main);
            screen.findViewById(R.id.dongman_button).performClick();
            // The app's connection is accepted and never answered, so the job stays busy.
            Socket link = slow.accept();
            waitFor(() -> MainActivity.busy);

            // busy is static, so the job started from the finished screen still counts for the new
            // one.
            screen.finish();
            beijingActivity again = openEffects(main);
            again.findViewById(R.id.qubeijing_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(again.getString(R.string.maintext062), toast());
            assertEquals(View.GONE, again.findViewById(R.id.progress_bar).getVisibility());
            // The server hangs up: the first run ends (after 2026 nothing reads the link: it is let go here).
            link.close();
            if (!ACCOUNT_VALID) {
                SocketLink.replyCode = -1;
                SocketLink.waitingReply = false;
            }
            waitFor(() -> !MainActivity.busy);
            // With no networks left, the next start is refused with maintext65 before any job
            // runs.
            shadowOf(main.getSystemService(ConnectivityManager.class)).clearAllNetworks();
            again.findViewById(R.id.dongman_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(again.getString(R.string.maintext65), toast());
            assertEquals(View.GONE, again.findViewById(R.id.progress_bar).getVisibility());
        }
    }
}
