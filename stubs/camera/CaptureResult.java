// Stand-in for CameraX's CameraCaptureResult under the name w0_2 uses (impl.CaptureResultInfo is the same type
// and extends it): the 3A states of one frame, UNKNOWN unless set.
package camera;

public class CaptureResult {
    public AfState afState = AfState.UNKNOWN;
    public AeState aeState = AeState.UNKNOWN;
    public AwbState awbState = AwbState.UNKNOWN;

    public AfState getAfState() {
        return afState;
    }

    public AeState getAeState() {
        return aeState;
    }

    public AwbState getAwbState() {
        return awbState;
    }
}
