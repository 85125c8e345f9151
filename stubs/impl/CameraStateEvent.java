// Stand-in for CameraX's CameraState under the name DispatchTask uses.
package impl;

public class CameraStateEvent {
    public CameraState state;
}
