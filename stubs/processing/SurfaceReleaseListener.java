// Stand-in for CameraX's DefaultSurfaceProcessor input-surface release listener under the name DispatchTask uses.
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceReleaseListener {
    public final SurfaceProcessor processor;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaseListener(SurfaceProcessor processor, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }
}
