// Stand-in for CameraX's SurfaceEdge.SettableSurface under the name w0_2 uses: its surface future.
package processing;

import app.callback.SettableSignalFuture;
import app.future.ObservableFuture;

public class Provider {
    public final SettableSignalFuture surface = new SettableSignalFuture();

    public ObservableFuture getSurface() {
        return surface;
    }
}
