// Stand-in for the ListenableFuture type TakePhotoActivity names future.ResultFuture (the camera provider's
// init future, a CallbackToFutureAdapter future); app.callback.CompleterFuture implements it.
package future;

import app.future.ObservableFuture;

public interface ResultFuture extends ObservableFuture {
}
