// Stand-in for CameraX's HandlerScheduledExecutorService (the GL thread executor) under the name DispatchTask
// uses: runs tasks on its Handler's thread.
package threads;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
