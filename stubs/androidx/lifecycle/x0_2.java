// Stand-in for androidx.lifecycle's ViewModelStore under its R8 name (w0_2 kind 0): only the members this app calls.
package androidx.lifecycle;

import java.util.LinkedHashMap;

public class x0_2 {
    /** The stored view models by key. */
    public final LinkedHashMap a = new LinkedHashMap();
}
