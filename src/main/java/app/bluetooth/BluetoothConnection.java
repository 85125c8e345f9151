/*
 * Shared static state of the single classic Bluetooth link. The fields are volatile because the
 * thread that connects writes them and the reader and writer threads read them.
 * BleSppSearchActivity.connect and MainActivity.onSelectSPP set device before starting
 * SocketThread(1).
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The classic Bluetooth SPP link to the engraver. device is set before SocketThread(1) opens the
 * socket; SocketThread(2) reads inputStream, and DeviceThread writes through out, which it takes
 * from the socket on first use.
 */
public final class BluetoothConnection {
    public static volatile boolean connected = false;
    public static volatile BluetoothDevice device;
    public static volatile BluetoothSocket socket;
    public static volatile OutputStream out;
    public static volatile InputStream inputStream;

    /**
     * Drops the link. out is cleared as well, so after a reconnect DeviceThread takes the new
     * socket's stream instead of writing to the closed one.
     */
    public static void disconnect() {
        connected = false;
        out = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set to null even when close throws, so a later connect always starts without a socket.
        socket = null;
    }
}
