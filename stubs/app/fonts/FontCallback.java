// Stand-in for androidx.core's FontsContractCompat.FontRequestCallback under the name ChainedRunnable uses.
// Only the members this app calls.
package app.fonts;

import android.graphics.Typeface;

public abstract class FontCallback {
    public abstract void onTypefaceRetrieved(Typeface typeface);
}
