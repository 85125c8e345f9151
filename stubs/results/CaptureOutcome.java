// Stand-in for CameraX's ImageCapture.OutputFileResults (also CameraCaptureFailure) under the name DispatchTask
// uses: the outcome of a capture (type only).
package results;

public class CaptureOutcome {
}
