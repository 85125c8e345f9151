// Stand-in for CameraX's AsyncFunction under the name the decompiled code uses: maps a value to a future.
package app.async;

import app.future.ObservableFuture;

public interface AsyncTransform {
    ObservableFuture apply(Object input) throws Exception;
}
