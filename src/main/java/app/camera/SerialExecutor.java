/*
 * Each command is queued wrapped in a DispatchTask of type 0, which runs it and then calls
 * scheduleNext. The next queued task therefore reaches the wrapped executor only after the
 * previous one ends.
 */
package app.camera;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import threads.TaskExecutor;

/**
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor.
 */
public final class SerialExecutor implements Executor {
    public final TaskExecutor executor;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    /**
     * Null means no task is currently handed to the executor; it is read and written only under
     * lock.
     */
    public Runnable active;
    public final Object lock = new Object();

    public SerialExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable runnable = this.tasks.poll();
            // An empty queue leaves active null, so the next execute starts the chain again.
            this.active = runnable;
            if (runnable != null) {
                executor.execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable command) {
        synchronized (this.lock) {
            this.tasks.add(new DispatchTask(this, 0, command));
            // For example, submitting A then B runs A at once and queues B until A's scheduleNext
            // polls it.
            if (this.active == null) {
                scheduleNext();
            }
        }
    }
}
