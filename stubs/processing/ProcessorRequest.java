// Stand-in for CameraX's DefaultSurfaceProcessor pending snapshot request under the name DispatchTask uses.
package processing;

public class ProcessorRequest {
}
