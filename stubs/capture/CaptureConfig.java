// Stand-in for CameraX's CaptureConfig under the name CameraCompat uses. Only the members it reads.
package capture;

import java.util.ArrayList;
import java.util.List;

public class CaptureConfig {
    public int template;
    public List stages = new ArrayList();
    public Object options;
}
