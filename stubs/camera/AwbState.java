// Stand-in for CameraX's CameraCaptureMetaData.AwbState under the name w0_2 uses. Only the values it reads.
package camera;

public enum AwbState {
    UNKNOWN, CONVERGED
}
