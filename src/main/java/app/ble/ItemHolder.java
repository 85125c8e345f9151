/*
 * Caches a row's name TextView so recycled views skip findViewById.
 */
package app.ble;

import android.widget.TextView;

public final class ItemHolder {
    public TextView nameView;
}
