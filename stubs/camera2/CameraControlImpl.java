// Stand-in for CameraX's Camera2CameraControlImpl under the name DispatchTask uses. Only the members it calls.
package camera2;

import java.util.ArrayList;

import internal.CallbackHolder;

public class CameraControlImpl {
    public CallbackHolder captureCallbacks;
    public final ArrayList<UpdateIdListener> resultListeners = new ArrayList<>();
    private long sessionUpdateId;

    public long nextSessionUpdateId() {
        return ++sessionUpdateId;
    }

    public void addResultListener(UpdateIdListener listener) {
        resultListeners.add(listener);
    }
}
