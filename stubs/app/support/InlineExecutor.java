// Stand-in for CameraX's direct executor type (CameraXExecutors.directExecutor()) under the name the decompiled
// code uses: an Executor that runs each task at once on the calling thread.
package app.support;

import java.util.concurrent.Executor;

public interface InlineExecutor extends Executor {
}
