// Stand-in for Guava's ListenableFuture (as CameraX uses it) under the name the decompiled code uses:
// a Future whose completion can be listened to. Only the members this app calls.
package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ObservableFuture extends Future<Object> {
    void addListener(Runnable listener, Executor executor);
}
