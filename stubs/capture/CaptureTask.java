// Stand-in for CameraX's imagecapture RequestWithCallback under the name DispatchTask uses.
package capture;

public class CaptureTask {
    public boolean aborted;
    public boolean completed;
    public CaptureFuture captureFuture = new CaptureFuture();
    public PictureRequest request;

    public void markComplete() {
        completed = true;
    }

    public static class CaptureFuture {
        public java.util.concurrent.Future delegate;
    }
}
