// Stand-in for CameraX's idle-state controller step (an AsyncFunction) under the name DispatchTask uses: once
// the awaited result is in, the controller is idle again and the chain goes on with a null value.
package internal;

import app.async.AsyncTransform;
import app.async.FutureUtils;
import app.future.ObservableFuture;

public class StateTransform implements AsyncTransform {
    public final IdleStateController controller;

    public StateTransform(IdleStateController controller) {
        this.controller = controller;
    }

    @Override
    public ObservableFuture apply(Object input) {
        controller.setState(ControllerState.IDLE);
        return FutureUtils.immediateFuture(null);
    }
}
