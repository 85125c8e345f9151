// Stand-in for BluetoothKit's BleConnectStatusListener (com.inuker.bluetooth, not served): only the
// members this app calls. Used only on the BLE path (MainActivity.DATA_MODE != 1).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    /** Reports a change of the connection state of the device with the given MAC address. */
    public abstract void onConnectStatusChanged(String mac, int status);
}
