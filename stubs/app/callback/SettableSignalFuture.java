// Stand-in for androidx.concurrent's ResolvableFuture under the name the decompiled code uses
// (also futures.ResolvableFuture): a future completed by set/setException.
package app.callback;

public class SettableSignalFuture extends SignalFuture {
}
