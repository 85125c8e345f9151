/*
 * Launches the app's main screen under Robolectric with its network and device peers running, then
 * prints the visible view tree. A VersionServer is started with the app's version URL and caption,
 * and an Engraver's address is saved as the selected device in the "config" preferences, both
 * before MainActivity is built so that its start can reach them. The launch waits for the version
 * request, drains the main looper, and prints the title and each visible view with its id and
 * text. The finally block stops both peers even if the launch throws.
 */
package com.example.moshiimage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import peers.Engraver;
import peers.VersionServer;

/**
 * The README's start command: starts the version-server stand-in that the main screen asks at its start and wires
 * the engraver stand-in to a paired device saved as the app's engraver (so the main screen's Connect reaches it),
 * launches MainActivity under Robolectric (the app's host here) and prints what the main screen shows. Not a test
 * (surefire's default includes don't match its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        VersionServer versionServer = new VersionServer(app.getString(R.string.versionurl), app.getString(R.string.maincaption));
        // The version is set before start, so it is in place before the main screen can ask.
        versionServer.setVersion("1.0", "2026-12-01", "");
        versionServer.start();
        Engraver engraver = new Engraver("00:11:22:33:44:55").start();
        // commit writes at once, so these values are stored before MainActivity is built.
        app.getSharedPreferences("config", android.content.Context.MODE_PRIVATE).edit()
                .putString("deviceaddress", engraver.address).putString("selecteddevice", "0").commit();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls for up to 50 times 100 ms (about 5 s), stopping as soon as the server records
            // a request; if none comes, printing proceeds anyway.
            for (int i = 0; i < 50 && versionServer.requests.isEmpty(); i++) {
                Thread.sleep(100);
            }
            // A short wait and a looper drain let work posted to the main thread after the request
            // update the views before they are printed.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            System.out.println("== " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "");
        } finally {
            engraver.stop();
            versionServer.stop();
        }
    }

    /**
     * Prints depth-first with two spaces of indent per level; an invisible view is skipped
     * together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        String id = "";
        try {
            // getResourceEntryName throws for an id that has no resource entry, which the catch
            // turns into an empty id.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // an id made in code has no name
        }
        // TextView subclasses such as Button and EditText also show their text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + name + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
