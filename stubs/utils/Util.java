// Stand-in for CameraX's Threads / Preconditions helpers under the name w0_2 uses.
package utils;

import android.os.Looper;

public final class Util {
    public static void assertMainThread() {
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
