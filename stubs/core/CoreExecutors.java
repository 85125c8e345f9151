// Stand-in for CameraX's CameraXExecutors (ioExecutor, directExecutor) under the name w0_2 uses.
package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.exec.ExecutorSource;
import utils.Executor;
import utils.Scheduler;

/**
 * I/O work runs on one shared cached thread pool, never shut down.
 */
public final class CoreExecutors {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Executor IO_EXECUTOR = IO::execute;

    public static Executor getIoExecutor() {
        return IO_EXECUTOR;
    }

    public static Scheduler getScheduler() {
        return ExecutorSource.DIRECT;
    }
}
