// Stand-in for an R8-merged CameraX FutureCallback under the name w0_2 uses (kind 12: the surface-output
// callback of SurfaceProcessorNode, target = the node's holder). A failure is logged; a success needs no step here.
package futures;

import android.util.Log;

import app.async.ResultFuture;

public class Dispatcher implements ResultFuture {
    public final int kind;
    public final Object target;

    public Dispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void set(Object value) {
    }

    @Override
    public void setException(Throwable throwable) {
        Log.e("SurfaceProcessorNode", "Failed to send SurfaceOutput to SurfaceProcessor.", throwable);
    }
}
