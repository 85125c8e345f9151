// Stand-in for CameraX's Preview use case under the names the decompiled code uses (camera.PreviewUseCase, and
// usecase.PreviewUseCase in UseCaseComparator). Only the members this app calls.
package camera;

import core.SurfaceProvider;

public class PreviewUseCase {
    public SurfaceProvider surfaceProvider;
    /** The legacy camera id it is bound to, -1 when unbound. */
    public int cameraId = -1;

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }
}
