// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer under the name the decompiled code
// uses (also futures.Completer and concurrent.Completer): completes its CompleterFuture.
package app.callback;

public class ResultCompleter {
    public Object tag;
    public CompleterFuture future;
    public SignalFuture cancellationFuture;

    public boolean set(Object value) {
        // Unlike androidx's Completer, a successful set here leaves future and tag in place.
        return future != null && future.set(value);
    }

    public boolean setException(Throwable throwable) {
        return future != null && future.setException(throwable);
    }
}
