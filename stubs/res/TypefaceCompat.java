// Stand-in for androidx.core's ResourcesCompat font loading under the name w0_2 uses (TintTypedArray.getFont); the
// real loadFont and its temporary TypedValue are private. Only the members this app calls.
package res;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public final class TypefaceCompat {
    public static final ThreadLocal tempValues = new ThreadLocal();

    /** Loads the font resource in the given style and hands it to the font callback, if any. */
    public static Typeface loadFromResource(Context context, int resId, TypedValue value, int style,
            ResourcesCompat.FontCallback fetcher, boolean fromLayoutInflater, boolean cachedOnly) {
        Typeface typeface = ResourcesCompat.getFont(context, resId, value, style, null);
        if (fetcher != null && typeface != null) {
            fetcher.onFontRetrieved(typeface);
        }
        return typeface;
    }
}
