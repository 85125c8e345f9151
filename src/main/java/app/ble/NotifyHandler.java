/*
 * Copies each BLE notification payload into DeviceThread.receiveBuf, truncated to that buffer's
 * length, and records the copied length in DeviceThread.rxLength; onResponse does nothing.
 */
package app.ble;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.util.UUID;

import app.control.DeviceThread;

public final class NotifyHandler implements BleNotifyResponse {
    @Override
    public final void onNotify(UUID service, UUID character, byte[] value) {
        boolean ok = false;
        // retry until the copy into the receive buffer succeeds
        while (!ok) {
            try {
                byte[] buf = DeviceThread.receiveBuf;
                // Example: a 30-byte payload and a 20-byte buffer copy 20 bytes and set rxLength
                // to 20.
                int length = Math.min(value.length, buf.length);
                System.arraycopy(value, 0, buf, 0, length);
                DeviceThread.rxLength = length;
                ok = true;
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final void onResponse(int code) {
    }
}
