// Stand-in for CameraX's DefaultSurfaceProcessor surface-output event listener under the name DispatchTask uses.
package events;

import processing.ProcessorSurfaceOutput;
import processing.SurfaceProcessor;

public class OutputEventHandler {
    public final SurfaceProcessor processor;
    public final int kind;
    public final ProcessorSurfaceOutput output;

    public OutputEventHandler(SurfaceProcessor processor, int kind, ProcessorSurfaceOutput output) {
        this.processor = processor;
        this.kind = kind;
        this.output = output;
    }
}
