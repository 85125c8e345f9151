// Stand-in for CameraX's Threads.checkMainThread and Preconditions.checkState under the name DispatchTask uses.
package threads;

import android.os.Looper;

public final class Util {
    public static void checkMainThread() {
        checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread());
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
