// Stand-in for androidx.core's ResourcesCompat font loading under the name w0_2 uses (TintTypedArray.getFont).
// Only the members this app calls.
package res;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import widget.ResourceFetcher;

public final class TypefaceCompat {
    public static final ThreadLocal tempValues = new ThreadLocal();

    /** Loads the font resource in the given style and hands it to the fetcher, if any. */
    public static Typeface loadFromResource(Context context, int resId, TypedValue value, int style,
            ResourceFetcher fetcher, boolean fromLayoutInflater, boolean cachedOnly) {
        Typeface typeface = ResourcesCompat.getFont(context, resId, value, style, null);
        if (fetcher != null && typeface != null) {
            fetcher.onFontRetrieved(typeface);
        }
        return typeface;
    }
}
