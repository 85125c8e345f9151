// Stand-in for CameraX's ListenableFuture type under the name the decompiled code uses (futures.Future);
// app.async.ChainingFuture implements it.
package futures;

import app.future.ObservableFuture;

public interface Future extends ObservableFuture {
}
