// Stand-in for CameraX's SurfaceOutput.Event under the name DispatchTask uses.
package core;

import processing.ProcessorSurfaceOutput;

public class SurfaceOutputEvent {
    public final ProcessorSurfaceOutput output;

    public SurfaceOutputEvent(ProcessorSurfaceOutput output) {
        this.output = output;
    }
}
