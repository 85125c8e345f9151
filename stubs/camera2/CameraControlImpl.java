// Stand-in for CameraX's Camera2CameraControlImpl under the name DispatchTask uses. Only the members it calls.
// Result listeners go to its session callback's set (CaptureResultDispatcher.listeners).
package camera2;

import internal.CallbackHolder;

public class CameraControlImpl {
    public CallbackHolder captureCallbacks;
    public final CaptureResultDispatcher sessionCallback = new CaptureResultDispatcher();
    private long sessionUpdateId;

    public long nextSessionUpdateId() {
        return ++sessionUpdateId;
    }

    public void addResultListener(UpdateIdListener listener) {
        sessionCallback.listeners.add(listener);
    }
}
