// Stand-in for CameraX's camera handle that holds session capture callbacks, under the name w0_2 uses;
// impl.CameraHandle is the same thing and extends it. submit(request) takes a finished request's callback off.
package camera;

import java.util.HashSet;

public class CaptureSession {
    public final HashSet<Object> sessionCallbacks = new HashSet<>();

    public void submit(CaptureRequest request) {
        sessionCallbacks.remove(request);
    }
}
