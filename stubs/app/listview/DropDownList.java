// Stand-in for appcompat's DropDownListView under the name DispatchRunnable uses (i.w1_2 is the same class):
// pendingHoverCheck = the posted hover-resolve runnable. Only the members this app calls.
package app.listview;

import android.content.Context;
import android.widget.ListView;

public class DropDownList extends ListView {
    public Object pendingHoverCheck;

    public DropDownList(Context context) {
        super(context);
    }

    /** Public so the hover-resolve runnable can call it; skipped while a hover check is still pending. */
    @Override
    public void drawableStateChanged() {
        if (pendingHoverCheck != null) {
            return;
        }
        // Unlike DropDownListView, it does not re-enable or refresh the list selector afterwards.
        super.drawableStateChanged();
    }
}
