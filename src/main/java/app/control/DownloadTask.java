/*
 * Fetches url on the calling thread and stores the body in mediaDir under name. A non-200 reply
 * writes nothing. Any exception is only printed and leaves no file under the final name.
 */
package app.control;

import com.example.moshiimage.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one ad file listed by the version check (DispatchRunnable kind 12) into
 * MainActivity.mediaDir, where the ad player (SocketThread's playlist) reads it by name. The file
 * is written under a temporary name and renamed when complete, so the player never shows a part.
 * Kind 0 is the only kind.
 */
public final class DownloadTask implements Runnable {
    public final int kind;
    public final String url;
    public final String name;

    public DownloadTask(int kind, String url, String name) {
        this.kind = kind;
        this.url = url;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // For name ad1.mp4 the bytes go to mediaDir + ad1.mp4.part first, and the finished
                // file takes the name ad1.mp4.
                File part = new File(MainActivity.mediaDir + name + ".part");
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(part);
                // Copies in 64 KiB chunks. Each write copies exactly the n bytes the read
                // returned, so a short final read is not padded.
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                File file = new File(MainActivity.mediaDir + name);
                // Any older file of the same name is removed before the rename puts the new one in
                // its place.
                file.delete();
                part.renameTo(file);
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
