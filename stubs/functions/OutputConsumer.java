// Stand-in for CameraX's Consumer<SurfaceOutput.Event> (androidx.core's Consumer) under the name DispatchTask uses.
package functions;

import androidx.core.util.Consumer;

import core.SurfaceOutputEvent;

public interface OutputConsumer extends Consumer<SurfaceOutputEvent> {
}
