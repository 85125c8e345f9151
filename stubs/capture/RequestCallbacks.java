// Stand-in for CameraX's ProcessingRequest under the name DispatchTask uses.
package capture;

public class RequestCallbacks {
    public Object outputOptions;
    public CaptureTask captureTask;
}
