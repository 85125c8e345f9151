// Stand-in for CameraX's FutureCallback under its R8 name (t = onSuccess, r = onFailure): the same callback as
// app.async.ResultFuture, which it extends.
package futures;

import app.async.ResultFuture;

public interface Callback extends ResultFuture {
    void r(Throwable throwable);

    void t(Object value);

    @Override
    default void set(Object value) {
        t(value);
    }

    @Override
    default void setException(Throwable throwable) {
        r(throwable);
    }
}
