// Stand-in for CameraX's capture-result wait controller under the name w0_2 uses: 'callback' holds the pending
// wait (the same role as internal.IdleStateController.pendingFuture).
package session;

public class Controller {
    public Object callback;
}
