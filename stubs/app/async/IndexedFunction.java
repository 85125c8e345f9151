// Stand-in for an R8-merged CameraX lambda holder (kind, target) under the name the decompiled code uses: as an
// AsyncFunction it hands the input to the target transform; case 5 of DispatchTask reads its target (a PreviewView).
package app.async;

import app.future.ObservableFuture;

public class IndexedFunction implements AsyncTransform {
    public final int kind;
    public final Object target;

    public IndexedFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public ObservableFuture apply(Object input) throws Exception {
        return ((AsyncTransform) target).apply(input);
    }
}
