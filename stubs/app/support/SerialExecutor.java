// Stand-in for CameraX's SequentialExecutor state under the name DispatchRunnable uses (kind 19 is its queue
// worker): the task queue (also the lock), the worker state (1 idle, 4 running) and the run count.
package app.support;

import java.util.ArrayDeque;

public class SerialExecutor {
    public final ArrayDeque queue = new ArrayDeque();
    public int workerState = 1;
    public long workerRunCount;
}
