// Stand-in for CameraX's CameraXExecutors.directExecutor() under the name the decompiled code uses (also
// core.CameraExecutors.directExecutor(), core.CoreExecutors.getScheduler() and camera.SupportUtils.directExecutor()).
package app.exec;

import executor.InlineExecutor;

public final class ExecutorSource {
    public static final utils.Scheduler DIRECT = Runnable::run;

    public static InlineExecutor directExecutor() {
        return DIRECT;
    }
}
