// Stand-in for CameraX's capture-result wait controller under the name w0_2 uses: 'pendingFuture' holds the pending
// wait; internal.IdleStateController extends it.
package session;

public class Controller {
    public Object pendingFuture;
}
