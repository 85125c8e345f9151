// Stand-in for androidx.core's ViewCompat under its R8 name: a = its per-view map (read only to load the class),
// h = performReceiveContent. app.viewcompat.ViewHelper is the same class under another name. Only the members this app calls.
package h1;

import android.view.View;
import android.widget.EditText;

import java.util.WeakHashMap;

import app.widget.ReceiveContentListener;

public final class v0_2 {
    public static final WeakHashMap a = new WeakHashMap();

    /** Hands the content to the view's default receiver; an editable text view takes it, other views leave it. */
    public static g_2 h(View view, g_2 payload) {
        if (view instanceof EditText) {
            return new ReceiveContentListener().a(view, payload);
        }
        return payload;
    }
}
