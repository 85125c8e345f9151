// Stand-in for CameraX's capture-result wait request (Camera2 idle-state task) under the name w0_2 uses;
// internal.CallbackHolder is the same thing and extends it.
package camera;

public class CaptureRequest {
}
