// Stand-in for CameraX's Logger under the name DispatchRunnable uses. Only the members this app calls.
package app.logging;

import android.util.Log;

public final class LogUtil {
    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
