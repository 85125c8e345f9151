// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer under the name w0_2 and the camera
// resolvers use; the same as app.callback.ResultCompleter ('cancellation' is its cancellationFuture).
package concurrent;

import app.callback.ResultCompleter;

public class Completer extends ResultCompleter {
    public Cancellable cancellation;
}
