// Stand-in for CameraX's SurfaceRequest under the name DispatchTask uses: a camera's request for a surface of
// the given resolution; provideSurface records the surface and how to tell its provider it is released.
package core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class SurfaceRequest {
    public Size resolution;
    public Surface surface;
    public Executor executor;
    public Object releaseListener;

    public void provideSurface(Surface surface, Executor executor, Object releaseListener) {
        // Only stores the arguments; CameraX also reports refusal and release through the
        // listener.
        this.surface = surface;
        this.executor = executor;
        this.releaseListener = releaseListener;
    }
}
