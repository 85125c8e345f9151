// Stand-in for androidx.core's ViewCompat under its R8 name: a = its per-view map (private there; read only to
// load the class). app.viewcompat.ViewHelper is the same class under another name. Only the members this app calls.
package h1;

import java.util.WeakHashMap;

public final class v0_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
