// Stand-in for appcompat's internal colour-state-list loader (AppCompatResources) under the name w0_2 uses.
// Only the members this app calls.
package compat;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.content.res.AppCompatResources;

public final class ColorResources {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, resId);
    }
}
