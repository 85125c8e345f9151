// Stand-in for CameraX's CaptureStage under the name CameraCompat uses (type only).
package capture;

public class CaptureStage {
}
