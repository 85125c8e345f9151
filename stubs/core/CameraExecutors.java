// Stand-in for CameraX's CameraXExecutors under the name DispatchTask uses.
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.exec.ExecutorSource;
import app.support.InlineExecutor;

public final class CameraExecutors {
    public static Executor mainThreadExecutor() {
        // Builds a new Handler executor on every call; CameraX returns one shared instance.
        return new Handler(Looper.getMainLooper())::post;
    }

    public static InlineExecutor directExecutor() {
        return ExecutorSource.directExecutor();
    }
}
