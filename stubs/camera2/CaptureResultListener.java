// Stand-in for CameraX's CaptureResultListener under the name DispatchTask uses: true means "remove me".
package camera2;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureResultListener {
    boolean onCaptureResult(TotalCaptureResult result);
}
