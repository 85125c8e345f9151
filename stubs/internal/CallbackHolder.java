// Stand-in for CameraX's capture-result wait callback (and Camera2CameraControlImpl's callback set) under the
// name DispatchTask uses; the same as camera.CaptureRequest, which it extends.
package internal;

import android.util.ArrayMap;

import java.util.HashSet;

import camera.CaptureRequest;
import futures.Completer;
import impl.CameraHandle;

public class CallbackHolder extends CaptureRequest {
    public Object callbacks = new HashSet();
    public Object executors = new ArrayMap();
    public Completer completer;
    public CameraHandle camera;

    public CallbackHolder(Completer completer, CameraHandle camera) {
        this.completer = completer;
        this.camera = camera;
    }
}
