// Stand-in for CameraX's CameraCaptureMetaData.AfState under the name w0_2 uses. Only the values it reads.
package camera;

public enum AfState {
    UNKNOWN, LOCKED_FOCUSED, PASSIVE_FOCUSED
}
