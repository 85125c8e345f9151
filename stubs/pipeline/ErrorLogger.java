// Stand-in for CameraX's RingBuffer.OnRemoveCallback type under the name w0_2 uses (type only; w0_2 only
// null-checks it).
package pipeline;

public class ErrorLogger {
}
