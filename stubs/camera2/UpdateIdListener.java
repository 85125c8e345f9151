// Stand-in for CameraX's waitForSessionUpdateId capture-result listener under the name DispatchTask uses:
// completes the completer once a result carries the awaited session update id.
package camera2;

import android.hardware.camera2.TotalCaptureResult;

import futures.Completer;

public class UpdateIdListener implements CaptureResultListener {
    public final long updateId;
    public final Completer completer;

    public UpdateIdListener(long updateId, Completer completer) {
        this.updateId = updateId;
        this.completer = completer;
    }

    @Override
    public boolean onCaptureResult(TotalCaptureResult result) {
        Object tag = result.getRequest().getTag();
        // Only a bare Long tag counts here, while CameraX reads the id from a TagBundle on the
        // request.
        if (tag instanceof Long && (Long) tag >= updateId) {
            completer.set(null);
            return true;
        }
        return false;
    }
}
