// Stand-in for appcompat's AlertDialog under the name DialogBuilder/DialogController use: a real AppCompatDialog
// holding its DialogController. Only the members this app calls.
package app.camera;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDialog;

public class AlertDialog2 extends AppCompatDialog {
    public final DialogController controller;

    public AlertDialog2(Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
        controller = new DialogController(getContext(), this, getWindow());
    }

    /** A theme resource id is used as given; anything else (such as 0) gives the context theme's alertDialogTheme. */
    public static int resolveTheme(Context context, int themeResId) {
        if (((themeResId >>> 24) & 0xff) >= 1) {
            return themeResId;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }
}
