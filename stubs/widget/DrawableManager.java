// Stand-in for appcompat's ResourceManagerInternal (the tinting drawable manager) under the name w0_2 uses.
// Only the members this app calls.
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableManager {
    private static final DrawableManager INSTANCE = new DrawableManager();
    public final Fetcher fetcher = new Fetcher();

    public static DrawableManager getInstance() {
        return INSTANCE;
    }

    public static final class Fetcher {
        /**
         * In this stub failIfNotKnown is ignored and the drawable is not tinted, unlike
         * appcompat's ResourceManagerInternal, which tints the drawables it knows.
         */
        public Drawable load(Context context, int resId, boolean failIfNotKnown) {
            return ContextCompat.getDrawable(context, resId);
        }
    }
}
