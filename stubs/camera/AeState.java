// Stand-in for CameraX's CameraCaptureMetaData.AeState under the name w0_2 uses. Only the values it reads.
package camera;

public enum AeState {
    UNKNOWN, CONVERGED
}
