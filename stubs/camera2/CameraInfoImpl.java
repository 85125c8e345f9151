// Stand-in for CameraX's Camera2CameraInfoImpl under the name DispatchTask uses (type only).
package camera2;

public class CameraInfoImpl {
}
