// Stand-in for CameraX's CameraCaptureResultImageInfo under the name w0_2 uses: an image's info carrying the
// capture result it came from.
package metadata;

import camera.CaptureResult;
import core.ImageInfo;

public class CaptureResultInfo implements ImageInfo {
    public CaptureResult captureResult;
}
