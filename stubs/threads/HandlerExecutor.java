// Stand-in for CameraX's HandlerScheduledExecutorService (the GL thread executor) under the name DispatchTask
// uses: only a type here (nothing in this app makes one).
package threads;

import java.util.concurrent.Executor;

public abstract class HandlerExecutor implements Executor {
}
