// Stand-in for CameraX's CameraInfo type under the name DispatchTask uses (type only).
package core;

public class CameraInfoProvider {
}
