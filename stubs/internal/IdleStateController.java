// Stand-in for CameraX's camera idle-state controller under the name DispatchTask uses.
package internal;

public class IdleStateController {
    public boolean running;
    public Object camera;
    public Object pendingFuture;
    public ControllerState state;

    public void setState(ControllerState state) {
        this.state = state;
    }
}
