// Stand-in for CameraX's ChainingListenableFuture (Futures.transformAsync) under the name the decompiled code
// uses: when the input completes, applies the function and completes with the future it returns
// (ChainedRunnable kind 1 passes that result on).
package app.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import app.exec.ExecutorSource;
import app.future.ObservableFuture;

public class ChainingFuture extends FutureChain implements Runnable, futures.Future, TransformFuture, async.ChainedFuture {
    public AsyncTransform function;
    public ObservableFuture input;
    /** The future the function returned, while it is pending. */
    public Object inputFuture;

    public ChainingFuture(AsyncTransform function, ObservableFuture input) {
        this.function = function;
        this.input = input;
    }

    @Override
    public void run() {
        try {
            Object value;
            try {
                value = FutureUtils.getUninterruptibly(input);
            } catch (CancellationException e) {
                cancel(false);
                return;
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
                return;
            }
            ObservableFuture output = function.apply(value);
            inputFuture = output;
            output.addListener(new ChainedRunnable(this, output), ExecutorSource.directExecutor());
        } catch (Exception e) {
            completer.setException(e);
        } finally {
            function = null;
            input = null;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (!super.cancel(mayInterruptIfRunning)) {
            return false;
        }
        if (input != null) {
            input.cancel(mayInterruptIfRunning);
        }
        if (inputFuture != null) {
            ((ObservableFuture) inputFuture).cancel(mayInterruptIfRunning);
        }
        return true;
    }
}
