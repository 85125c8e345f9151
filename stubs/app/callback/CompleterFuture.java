// Stand-in for androidx.concurrent's CallbackToFutureAdapter.SafeFuture under the name the decompiled code
// uses: the future a ResultCompleter completes; cancelling it tells the completer's cancellationFuture.
package app.callback;

import future.ResultFuture;

public class CompleterFuture extends SignalFuture implements ResultFuture {
    public final ResultCompleter completer;

    public CompleterFuture(ResultCompleter completer) {
        this.completer = completer;
    }

    @Override
    protected void afterDone() {
        if (isCancelled() && completer.cancellationFuture != null) {
            completer.cancellationFuture.set(null);
        }
    }
}
