// Stand-in for CameraX's Consumer<SurfaceOutput.Event> under the name DispatchTask uses.
package functions;

import core.SurfaceOutputEvent;

public interface OutputConsumer {
    void accept(SurfaceOutputEvent event);
}
