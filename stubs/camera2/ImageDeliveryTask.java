// Stand-in for CameraX's in-memory image delivery (TakePictureRequest.onResult(ImageProxy)) under the name
// DispatchTask uses. This app only saves to files, so its callback has no in-memory result to receive.
package camera2;

import capture.PictureRequest;
import core.CapturedImage;

public class ImageDeliveryTask implements Runnable {
    public final PictureRequest request;
    public final CapturedImage image;

    public ImageDeliveryTask(PictureRequest request, CapturedImage image) {
        this.request = request;
        this.image = image;
    }

    @Override
    public void run() {
    }
}
