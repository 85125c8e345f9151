// Stand-in for CameraX's Futures.propagateTransform callback under the name the decompiled code uses: passes a
// result or failure on to a completer.
package app.async;

import app.callback.ResultCompleter;

public class CompleterForwarder implements ResultFuture {
    public final ResultCompleter completer;

    public CompleterForwarder(int kind, ResultCompleter completer) {
        this.completer = completer;
    }

    @Override
    public void set(Object value) {
        completer.set(value);
    }

    @Override
    public void setException(Throwable throwable) {
        completer.setException(throwable);
    }
}
