// Stand-in for CameraX's FutureCallback under the name the decompiled code uses (futures.Callback is the same
// callback with R8 method names).
package app.async;

public interface ResultFuture {
    void set(Object value);

    void setException(Throwable throwable);
}
