// Stand-in for androidx.core's ViewCompat under the name DispatchRunnable uses; it points at h1.v0_2, the same class.
package app.viewcompat;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap viewMap = h1.v0_2.a;
}
