/*
 * Static one-line wrappers that call platform APIs on PrecomputedText, DecimalFormatSymbols and
 * TextView directly and return their results unchanged, with no fallback of their own.
 */
package app.widget;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract  class TextViewCompatHelper {
    /**
     * PrecomputedText implements Spannable, so it is returned as it is.
     */
    public static CharSequence toCharSequence(PrecomputedText text) {
        return text;
    }
    /**
     * Returns the locale's digit strings for zero through nine.
     */
    public static String[] getDigitStringsCompat(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }
    public static PrecomputedText.Params getTextMetricsParamsCompat(TextView view) {
        return view.getTextMetricsParams();
    }

    /**
     * The height is in pixels and sets the distance from the view's top to the first line's
     * baseline.
     */
    public static void setFirstBaselineToTopHeightCompat(TextView view, int height) {
        view.setFirstBaselineToTopHeight(height);
    }
}
