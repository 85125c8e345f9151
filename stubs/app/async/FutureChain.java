// Stand-in for CameraX's FutureChain under the name the decompiled code uses: a future that forwards to a
// delegate; a chain made with no delegate gets a CallbackToFutureAdapter-style completer and future.
package app.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.callback.CompleterFuture;
import app.callback.ResultCompleter;
import app.callback.SettableSignalFuture;
import app.future.ObservableFuture;

public class FutureChain implements ObservableFuture {
    public final ObservableFuture delegate;
    public ResultCompleter completer;

    public FutureChain() {
        completer = new ResultCompleter();
        completer.cancellationFuture = new SettableSignalFuture();
        completer.future = new CompleterFuture(completer);
        // The completer's tag is the FutureChain class, whereas CameraX tags the adapter's
        // completer with a string naming the chain instance.
        completer.tag = FutureChain.class;
        delegate = completer.future;
    }

    public FutureChain(ObservableFuture delegate) {
        this.delegate = delegate;
    }

    public static FutureChain from(ObservableFuture future) {
        return future instanceof FutureChain ? (FutureChain) future : new FutureChain(future);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
