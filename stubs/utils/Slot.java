// Stand-in for CameraX's HandlerScheduledFuture completer slot under the name w0_2 uses; the same object as
// app.support.CancellableCallback (DispatchRunnable kind 17 reads it there as 'reference').
package utils;

import java.util.concurrent.atomic.AtomicReference;

import app.support.CancellableCallback;

public class Slot extends CancellableCallback {
    public final AtomicReference value = reference;
}
