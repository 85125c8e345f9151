// Stand-in for Guava's ListenableFuture (as CameraX uses it) under the name the decompiled code uses: the real one.
package app.future;

import com.google.common.util.concurrent.ListenableFuture;

public interface ObservableFuture extends ListenableFuture<Object> {
}
