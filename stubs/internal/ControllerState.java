// Stand-in for CameraX's idle-state controller states under the name DispatchTask uses.
package internal;

public enum ControllerState {
    IDLE
}
