// Stand-in for CameraX's camera-state observer (LiveData observer with an active flag) under the name DispatchTask uses.
package impl;

import java.util.concurrent.atomic.AtomicBoolean;

import internal.IdleStateController;

public class StateObserverWrapper {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public IdleStateController idleController;
}
