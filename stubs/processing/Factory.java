// Stand-in for a CameraX surface-processor factory type under the name w0_2 uses (type only).
package processing;

public class Factory {
}
