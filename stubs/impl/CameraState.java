// Stand-in for CameraX's CameraState.Type / CameraInternal.State under the name DispatchTask uses.
package impl;

public enum CameraState {
    PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED, RELEASING, RELEASED
}
