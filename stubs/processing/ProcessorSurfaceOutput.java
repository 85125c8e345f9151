// Stand-in for CameraX's SurfaceOutputImpl under the name DispatchTask uses. Only the members it calls.
package processing;

import android.view.Surface;

public class ProcessorSurfaceOutput {
    public final Object lock = new Object();
    public Object executor;
    public Object eventListener;
    public boolean hasPendingCloseRequest;
    public boolean closed;
    public Surface surface;

    /**
     * Unlike CameraX, whose requestClose passes a close request to the event listener or records
     * it as pending without closing, this stub marks the output closed at once.
     */
    public void requestClose() {
        synchronized (lock) {
            closed = true;
            hasPendingCloseRequest = false;
        }
    }
}
