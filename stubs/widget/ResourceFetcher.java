// Stand-in for androidx.core's ResourcesCompat.FontCallback under the name w0_2 uses; fonts.FontCallback is the
// same callback under DispatchTask's name and extends this class. Only the members this app calls.
package widget;

import android.graphics.Typeface;

public abstract class ResourceFetcher {
    public abstract void onFontRetrieved(Typeface typeface);
}
