// Stand-in for CameraX's camera idle-state controller under the name DispatchTask uses; w0_2 kind 6 sees the same
// object as a session.Controller (its pendingFuture).
package internal;

public class IdleStateController extends session.Controller {
    public boolean running;
    public Object camera;
    public ControllerState state;

    public void setState(ControllerState state) {
        this.state = state;
    }
}
