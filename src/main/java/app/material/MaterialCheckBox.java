package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.example.moshiimage.R;

import i.e0_2;

import app.widget.b_2;

import v.c_2;

public final class MaterialCheckBox extends e0_2 {
    /**
     * Row order must match colorEnabled indexes 0 to 3; a negated attribute matches views without
     * that state.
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
        // Built once per view and reused, so later theme changes do not refresh it.
        if (materialTintList == null) {
            int[] colorEnabled = new int[4];
            int colorControlActivated = c_2.x(this, R.attr.colorControlActivated);
            int colorOnSurface = c_2.x(this, R.attr.colorOnSurface);
            int colorSurface = c_2.x(this, R.attr.colorSurface);

            // Checked enabled states
            colorEnabled[0] = c_2.F(colorSurface, colorControlActivated, 1f);

            // Unchecked enabled states
            colorEnabled[1] = c_2.F(colorSurface, colorOnSurface, 0.54f);

            // Checked disabled states
            colorEnabled[2] = c_2.F(colorSurface, colorOnSurface, 0.38f);

            // Unchecked disabled states
            colorEnabled[3] = c_2.F(colorSurface, colorOnSurface, 0.38f);

            materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colorEnabled);
        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, the theme tint is applied only while b_2.a returns null for this view.
        if (useMaterialThemeColors && b_2.a(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * @param useMaterialThemeColors Whether to use the tint list using the current theme colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning it off passes null to b_2.c in place of the cached theme list.
        if (useMaterialThemeColors) {
            b_2.c(this, getMaterialThemeColorsTintList());
        } else {
            b_2.c(this, null);
        }
    }
}
