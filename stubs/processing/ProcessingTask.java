// Stand-in for CameraX's SurfaceEdge.createSurfaceOutputFuture step (an AsyncFunction) under the name w0_2 uses:
// once the input surface is ready, the output completes with it.
package processing;

import android.graphics.Rect;
import android.util.Size;

import app.async.AsyncTransform;
import app.async.FutureUtils;
import app.future.ObservableFuture;
import camera.CameraControl;

public class ProcessingTask implements AsyncTransform {
    public final ConsumerNode node;
    public final Provider provider;

    /**
     * The rotation, size, crop, format, mirroring and camera control are ignored in this stub, and
     * apply hands back the input surface as it is, where CameraX's step wraps it in a
     * SurfaceOutputImpl built from these values.
     */
    public ProcessingTask(ConsumerNode node, Provider provider, int rotationDegrees, Size size, Rect cropRect, int format,
                          boolean mirroring, CameraControl cameraControl) {
        this.node = node;
        this.provider = provider;
    }

    @Override
    public ObservableFuture apply(Object surface) {
        return FutureUtils.immediateFuture(surface);
    }
}
