// Stand-in for CameraX's PreviewView: a plain FrameLayout inflated from the layout. U is its surface provider
// (R8 name); the stand-in camera sends no frames to show, so a request is only kept.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import core.SurfaceProvider;
import core.SurfaceRequest;

public class PreviewView extends FrameLayout {
    public SurfaceRequest surfaceRequest;
    public final SurfaceProvider U = request -> surfaceRequest = request;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceProvider getSurfaceProvider() {
        return U;
    }
}
