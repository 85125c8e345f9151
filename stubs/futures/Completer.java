// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer under the name DispatchTask uses; the
// same as app.callback.ResultCompleter.
package futures;

import app.callback.ResultCompleter;

public class Completer extends ResultCompleter {
}
