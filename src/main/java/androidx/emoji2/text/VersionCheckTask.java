/*
 * Runs off the main thread, since it opens a network connection, and fills three MainActivity
 * strings from a properties document. It then always asks option_java to rebuild its version text.
 * The keys are the app caption from maincaption followed by version, date or path. Missing keys, a
 * non-200 reply or any exception leave the strings empty.
 */
package androidx.emoji2.text;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * App lambdas that R8 merged into one class; only kind 2 is used. Kind 2 is option_java's update
 * check: it reads the version document at R.string.versionurl (the one DispatchRunnable kind 12
 * reads) into MainActivity.latestVersion, latestDate and updatePath (cleared first), then rebuilds
 * the version text, which sets option_java.currentVersion, so openurl2 stops waiting even when the
 * check fails.
 */
public final class VersionCheckTask implements Runnable {
    public final int kind;

    public VersionCheckTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Cleared first so that a failed or partial check never shows the previous result.
        MainActivity.latestVersion = MainActivity.latestDate = MainActivity.updatePath = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.appResources.getString(R.string.versionurl)).openConnection();
            // Connect and read each give up after 5 s, so an unreachable server ends in an
            // exception instead of hanging the thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                Properties loader = new Properties();
                loader.load(inputStream);
                inputStream.close();
                String caption = MainActivity.appResources.getString(R.string.maincaption);
                // For a caption of ABC the keys read are ABCversion, ABCdate and ABCpath; an
                // absent key gives "".
                MainActivity.latestVersion = loader.getProperty(caption + "version", "");
                MainActivity.latestDate = loader.getProperty(caption + "date", "");
                MainActivity.updatePath = loader.getProperty(caption + "path", "");
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so it runs on every path, failures included.
        option_java.buildVersionInfo(MainActivity.mainActivity);
    }
}
