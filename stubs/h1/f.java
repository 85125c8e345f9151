// Stand-in for androidx.core's ContentInfoCompat.Compat (the content behind a ContentInfoCompat) under its R8 name:
// q = source, c = clip, i = flags. Only the members this app calls.
package h1;

import android.content.ClipData;

public interface f {
    int q();

    ClipData c();

    int i();
}
