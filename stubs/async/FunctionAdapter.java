// Stand-in for CameraX's Futures.transform wrapper under the name TakePhotoActivity uses: turns a plain function
// (androidx.camera.lifecycle.c_2) into an AsyncFunction that returns an immediate future of its result.
package async;

import androidx.camera.lifecycle.c_2;

import app.async.AsyncTransform;
import app.async.FutureUtils;
import app.future.ObservableFuture;

public class FunctionAdapter implements AsyncTransform {
    public final int kind;
    public final c_2 function;

    public FunctionAdapter(int kind, c_2 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public ObservableFuture apply(Object input) {
        return FutureUtils.immediateFuture(function.apply(input));
    }
}
