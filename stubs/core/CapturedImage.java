// Stand-in for CameraX's ImageProxy (an in-memory capture) under the name DispatchTask uses (type only).
package core;

public class CapturedImage {
}
