// Stand-in for CameraX's CameraControlInternal type under the name w0_2 uses (type only).
package camera;

public class CameraControl {
}
