// Stand-in for CameraX's TakePictureRequest error delivery under the name DispatchTask uses: hands the error to
// the request's saved-image callback.
package capture;

import core.CaptureException;

public class ErrorDeliveryTask implements Runnable {
    public final PictureRequest request;
    public final CaptureException error;

    public ErrorDeliveryTask(PictureRequest request, CaptureException error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // Calls the callback on the current thread, not on request.callbackExecutor as CameraX
        // does.
        request.callback.onError(error);
    }
}
