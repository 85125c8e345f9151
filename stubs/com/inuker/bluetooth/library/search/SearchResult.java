// Stand-in for BluetoothKit's SearchResult (com.inuker.bluetooth, not served): only the members this
// app calls. Used only on the BLE path (MainActivity.DATA_MODE != 1).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** One device found by a BLE scan. */
public class SearchResult {
    public BluetoothDevice device;

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }
}
