// Stand-in for CameraX's ImmediateFuture under the name the decompiled code uses: an already completed future
// (kind 0 succeeded with the value, any other kind failed with the value as Throwable).
package app.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.future.ObservableFuture;

public class ImmediateFuture implements ObservableFuture {
    public static final ImmediateFuture NULL_FUTURE = new ImmediateFuture(0, null);
    public final int kind;
    public final Object value;

    public ImmediateFuture(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // A RuntimeException from the executor propagates to the caller here, whereas CameraX's
        // ImmediateFuture catches and logs it.
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() throws ExecutionException {
        if (kind != 0) {
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
