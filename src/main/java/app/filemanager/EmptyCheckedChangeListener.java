/*
 * Listener that ignores checkbox changes; file rows get it on every bind.
 */
package app.filemanager;

import android.widget.CompoundButton;

public final class EmptyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
