// Stand-in for CameraX's IoExecutor type under the name w0_2 uses.
package utils;

public interface Executor extends java.util.concurrent.Executor {
}
