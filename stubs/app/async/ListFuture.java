// Stand-in for the ListenableFuture<List> type CameraX's surfaceListWithTimeout uses, under the decompiled name.
package app.async;

import app.future.ObservableFuture;

public interface ListFuture extends ObservableFuture {
}
