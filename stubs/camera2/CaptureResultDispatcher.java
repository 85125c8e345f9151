// Stand-in for CameraX's Camera2CameraControlImpl.CameraControlSessionCallback under the name DispatchTask uses.
package camera2;

import java.util.HashSet;
import java.util.Set;

public class CaptureResultDispatcher {
    public Set listeners = new HashSet<CaptureResultListener>();
}
