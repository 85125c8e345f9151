// Stand-in for androidx.core's ContextCompat.getColor under the name the decompiled code uses (x0.b_2.a).
package x0;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class b_2 {
    public static int a(Context context, int id) { return ContextCompat.getColor(context, id); }
}
