// Stand-in for OkHttp's TaskRunner (app.tasks): only the members this app calls. DispatchRunnable
// kind 16 is its worker loop.
package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class TaskRunner {
    public static final Logger logger = Logger.getLogger(TaskRunner.class.getName());

    /** Where worker loops run; DispatchRunnable casts executor to ThreadPoolExecutor. */
    public static final class Backend {
        public Executor executor;
    }

    public Backend backend;
    public final ArrayDeque<Task> readyTasks = new ArrayDeque<>();

    /** Next ready task, or null when none is left (which ends the worker loop). Call it holding this runner's lock. */
    public Task awaitTaskToRun() {
        // Never waits for delayed tasks, unlike OkHttp's, which blocks until one is due.
        return readyTasks.poll();
    }

    public static void runTask(TaskRunner runner, Task task) {
        task.runOnce();
    }
}
