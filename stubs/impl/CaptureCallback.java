// Stand-in for CameraX's CameraCaptureCallback under the name DispatchTask uses.
package impl;

import results.CaptureOutcome;

public class CaptureCallback {
    public void onCaptureCompleted(CaptureResultInfo result) {
    }

    public void onCaptureFailed(CaptureOutcome failure) {
    }
}
