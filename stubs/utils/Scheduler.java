// Stand-in for CameraX's direct executor type under the name w0_2 uses; the same as executor.InlineExecutor and
// app.support.InlineExecutor.
package utils;

public interface Scheduler extends executor.InlineExecutor {
}
