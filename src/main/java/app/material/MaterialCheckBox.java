/*
 * Checkbox that can tint its button from theme colours. When the flag is on,
 * setUseMaterialThemeColors builds a four-state ColorStateList and installs it through
 * CompoundButtonCompat; turning the flag off removes the tint. onAttachedToWindow applies the list
 * again if the flag is set and the button has no tint. The built list is cached in
 * materialTintList and reused on every later call.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.example.moshiimage.R;

import com.google.android.material.color.MaterialColors;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * The order must match indices 0 to 3 of colorEnabled below; ColorStateList picks the first
     * matching row, and a negative attribute means that state is absent.
     */
    public static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int[] colorEnabled = new int[4];
            // Theme colours are read only on the first call, before the list is cached.
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            // Checked enabled states
            colorEnabled[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);

            // Unchecked enabled states
            colorEnabled[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);

            // Checked disabled states
            colorEnabled[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            // Unchecked disabled states
            colorEnabled[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            // Pairs row i of ENABLED_CHECKED_STATES with colorEnabled[i]; each colour is
            // colorSurface with the overlay layered at alpha 1, 0.54, 0.38 and 0.38.
            materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colorEnabled);
        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the theme tint is applied only while getButtonTintList returns null for this view.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * @param useMaterialThemeColors Whether to use the tint list using the current theme colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // The flag is stored first so that a later onAttachedToWindow sees the latest choice.
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning it off passes null to setButtonTintList in place of the cached theme list.
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
