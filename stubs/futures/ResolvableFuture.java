// Stand-in for androidx.concurrent's ResolvableFuture under the name DispatchTask uses; the same as
// app.callback.SettableSignalFuture.
package futures;

import app.callback.SettableSignalFuture;

public class ResolvableFuture extends SettableSignalFuture {
}
