// Stand-in for androidx.core's OnReceiveContentListener under its R8 name. Only the members this app calls.
package h1;

import android.view.View;

public interface w_2 {
    /** Returns the part of the payload the view did not consume, or null. */
    g_2 a(View view, g_2 payload);
}
