// Stand-in for OkHttp's Task (app.tasks): only the members this app calls.
package app.tasks;

public abstract class Task {
    /** The queue the task was scheduled on. */
    public TaskQueue queue;

    /** The task's work; TaskRunner.runTask calls it. */
    public abstract void runOnce();
}
