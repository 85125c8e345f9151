// Stand-in for CameraX's SurfaceRequest.RequestCancelledException under the name w0_2 uses.
package core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
