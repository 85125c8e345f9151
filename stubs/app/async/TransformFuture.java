// Stand-in for CameraX's FutureChain type under one of the names the decompiled code uses.
package app.async;

import app.future.ObservableFuture;

public interface TransformFuture extends ObservableFuture {
}
