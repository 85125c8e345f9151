// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver under its R8 name: g = attachCompleter.
package concurrent;

public interface Resolver {
    Object g(Completer completer);
}
