// Stand-in for CameraX's CameraInternal as the idle-state controller uses it, under the name DispatchTask uses;
// the same as camera.CaptureSession, which holds the session callbacks.
package impl;

import java.util.concurrent.Executor;

import camera.CaptureSession;
import internal.CallbackHolder;

public class CameraHandle extends CaptureSession {
    public void addSessionCallback(Executor executor, CallbackHolder callback) {
        sessionCallbacks.add(callback);
    }
}
