// Stand-in for CameraX's CameraCaptureResult under the name DispatchTask uses; the same as camera.CaptureResult.
package impl;

import camera.CaptureResult;

public class CaptureResultInfo extends CaptureResult {
}
