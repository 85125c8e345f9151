// Stand-in for androidx.concurrent's AbstractResolvableFuture under the name the decompiled code uses (also
// concurrent.Cancellable): the real one, with set and setException public as the callers use them.
package app.callback;

import androidx.concurrent.futures.AbstractResolvableFuture;

import app.future.ObservableFuture;

public class SignalFuture extends AbstractResolvableFuture<Object> implements ObservableFuture {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
