// Stand-in for CameraX's SurfaceEdge under the name w0_2 uses. Only the members it calls.
package processing;

import android.util.Size;

public class ConsumerNode {
    public MergeNode mergeNode = new MergeNode();
    public boolean needsCameraControl;
    public boolean linked;
    public boolean sealed;
    public Provider provider;

    public void ensureNotSealed() {
        if (sealed) {
            throw new IllegalStateException("Edge is already closed.");
        }
    }

    public static class MergeNode {
        public Size associatedImageSize;
    }
}
