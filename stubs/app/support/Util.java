// Stand-in for CameraX's Preconditions helpers under the name the decompiled code uses; the same merged class also
// holds OkHttp's task-log helpers and the app's ad-file delete (DispatchRunnable). Only the members this app calls.
package app.support;

public class Util {
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /** Deletes a downloaded ad file (DispatchRunnable kind 12): the app's own helper, kept in this merged class. */
    public static void deleteCachedFile(String name) {
        new java.io.File(com.example.moshiimage.MainActivity.mediaDir + name).delete();
    }

    /** OkHttp's task log line (DispatchRunnable kind 16), written at FINE level. */
    public static void logTask(app.tasks.Task task, app.tasks.TaskQueue queue, String message) {
        app.tasks.TaskRunner.logger.fine(queue + " " + task + ": " + message);
    }

    /** OkHttp's duration text: nanoseconds as rounded milliseconds, e.g. "12 ms". */
    public static String formatDuration(long nanos) {
        // Always whole milliseconds and unpadded here, while OkHttp switches to µs or s by size
        // and pads to six characters.
        return Math.round(nanos / 1_000_000.0) + " ms";
    }
}
