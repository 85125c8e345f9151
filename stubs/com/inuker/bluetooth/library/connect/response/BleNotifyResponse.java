// Stand-in for BluetoothKit's BleNotifyResponse (com.inuker.bluetooth, not served): only the members
// this app calls. Used only on the BLE path (MainActivity.DATA_MODE != 1).
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    /** A notification arrived from the given characteristic. */
    void onNotify(UUID service, UUID character, byte[] value);

    /** Result code of the request that enabled notifications. */
    void onResponse(int code);
}
