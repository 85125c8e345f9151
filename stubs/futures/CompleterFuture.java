// Stand-in for androidx.concurrent's CallbackToFutureAdapter.SafeFuture under the name DispatchTask uses; the
// same as app.callback.CompleterFuture.
package futures;

public class CompleterFuture extends app.callback.CompleterFuture {
    public CompleterFuture(Completer completer) {
        super(completer);
    }
}
