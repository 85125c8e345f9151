/*
 * A holder with no logic of its own; its three view fields start as null.
 */
package spp;

import android.widget.TextView;

/** Views of one classic Bluetooth device row (ble_item_view) in DeviceAdapter. */
public final class DeviceViewHolder {
    public TextView nameView;
    public TextView stateView;
    public TextView rssiView;
}
