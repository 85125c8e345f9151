// Stand-in for CameraX's DefaultSurfaceProcessor under the name DispatchTask uses. Only the members it calls.
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import threads.HandlerExecutor;

public class SurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public HandlerExecutor glExecutor;
    public GlRenderer renderer = new GlRenderer();
    public Map outputSurfaces = new LinkedHashMap();
    public int inputSurfaceCount;
    public Handler glHandler;
    public List pendingRequests = new ArrayList();

    /**
     * The body is empty in this stub, where CameraX's processor updates the texture and renders
     * the frame to each output surface.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
