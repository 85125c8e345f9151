// Stand-in for CameraX's CameraXExecutors.directExecutor() under the name the decompiled code uses
// (also core.CameraExecutors.directExecutor() and camera.SupportUtils.directExecutor()).
package app.exec;

import executor.InlineExecutor;

public final class ExecutorSource {
    public static final InlineExecutor DIRECT = Runnable::run;

    public static InlineExecutor directExecutor() {
        return DIRECT;
    }
}
