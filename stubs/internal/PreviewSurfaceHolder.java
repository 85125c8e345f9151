// Stand-in for CameraX's TextureViewImplementation state under the name DispatchTask uses.
package internal;

import core.SurfaceRequest;

public class PreviewSurfaceHolder {
    public SurfaceRequest surfaceRequest;
    public Object pendingSurface;
    public NotInUseListener notInUseListener;

    public interface NotInUseListener {
        void onSurfaceNotInUse();
    }
}
