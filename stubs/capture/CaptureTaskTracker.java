// Stand-in for CameraX's TakePictureManager (its in-flight requests) under the name DispatchTask uses.
package capture;

import java.util.ArrayList;
import java.util.List;

public class CaptureTaskTracker {
    public List activeTasks = new ArrayList();
}
