// Stand-in for CameraX's FutureChain type under the name TakePhotoActivity uses; app.async.ChainingFuture
// implements it.
package async;

import app.future.ObservableFuture;

public interface ChainedFuture extends ObservableFuture {
}
