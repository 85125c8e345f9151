// Stand-in for WorkManager's TaskExecutor (the executor app.camera.SerialExecutor wraps).
package threads;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
