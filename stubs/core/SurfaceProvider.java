// Stand-in for CameraX's Preview.SurfaceProvider under the names the decompiled code uses: d is its R8 name
// (PreviewView's internal provider, DispatchTask case 5).
package core;

public interface SurfaceProvider {
    void onSurfaceRequested(SurfaceRequest request);

    default void d(SurfaceRequest request) {
        onSurfaceRequested(request);
    }
}
