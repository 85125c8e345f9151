// Stand-in for CameraX's ListenableFuture<Surface> type under the name w0_2 uses.
package listenable;

import app.future.ObservableFuture;

public interface Session extends ObservableFuture {
}
