// Stand-in for androidx.lifecycle's CreationExtras.Empty. Only the members this app calls.
package extras;

public final class ExtrasFactory {
    public static final ExtrasSource EMPTY = new ExtrasSource();
}
