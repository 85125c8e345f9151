/*
 * Reacts to BLE connection status changes: status 2 is ignored, and any other status shows the
 * botext03 message with argument 4 and clears DeviceThread.connectedFlag.
 */
package app.ble;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import app.control.DeviceThread;

public final class ConnectStatusListener
        extends BleConnectStatusListener {
    @Override
    public final void onConnectStatusChanged(String macAddr, int connectionStatus) {
        if (connectionStatus == 2) {
            return;
        }
        MainActivity.showMessage(MainActivity.instance.getString(R.string.botext03)
                , 4);
        DeviceThread.connectedFlag = false;
    }
}
