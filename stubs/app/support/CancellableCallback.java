// Stand-in for CameraX's HandlerScheduledFuture (the Runnable posted to the Handler) under the name
// DispatchRunnable uses: 'reference' holds the completer until the task runs or is cancelled.
package app.support;

import java.util.concurrent.atomic.AtomicReference;

public class CancellableCallback implements Runnable {
    public final AtomicReference reference = new AtomicReference();

    @Override
    public void run() {
        // Only clears the reference here, while CameraX's task also runs its callable into the
        // completer.
        reference.set(null);
    }
}
