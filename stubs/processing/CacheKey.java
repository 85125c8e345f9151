// Stand-in for CameraX's SurfaceProcessorNode.OutConfig (the output map key) under the name w0_2 uses.
package processing;

import android.graphics.Rect;

public class CacheKey {
    public int rotationDegrees;
    public Rect cropRect;
    public int format;
    public boolean mirroring;
}
