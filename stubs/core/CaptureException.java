// Stand-in for CameraX's ImageCaptureException under the name DispatchTask uses.
package core;

public class CaptureException extends Exception {
    /**
     * Takes no error code, unlike CameraX's ImageCaptureException(int, String, Throwable).
     */
    public CaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
