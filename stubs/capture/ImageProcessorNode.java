// Stand-in for CameraX's imagecapture ProcessingNode under the name DispatchTask uses. Nothing in this app's
// camera stand-in goes through it, so both steps fail.
package capture;

import core.CaptureException;
import core.CapturedImage;
import results.CaptureOutcome;

public class ImageProcessorNode {
    public CapturedImage processInMemory(ProcessingInput input) throws CaptureException {
        throw new CaptureException("No in-memory processing", null);
    }

    public CaptureOutcome processOnDisk(ProcessingInput input) throws CaptureException {
        throw new CaptureException("No on-disk processing", null);
    }
}
