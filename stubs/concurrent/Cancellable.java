// Stand-in for androidx.concurrent's completer cancellation future (ResolvableFuture) under the name w0_2 uses;
// the same as app.callback.SettableSignalFuture.
package concurrent;

import app.callback.SettableSignalFuture;

public class Cancellable extends SettableSignalFuture {
}
