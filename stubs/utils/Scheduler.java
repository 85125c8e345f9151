// Stand-in for CameraX's direct executor type under the name w0_2 uses; the same as app.support.InlineExecutor.
package utils;

import app.support.InlineExecutor;

public interface Scheduler extends InlineExecutor {
}
