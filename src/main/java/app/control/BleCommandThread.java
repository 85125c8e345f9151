package app.control;

import android.os.SystemClock;
import android.widget.EditText;

import app.bluetooth.BluetoothConnection;

import com.example.bluespp2.BleSppSearchActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.beijingActivity;
import com.example.moshiimage.setposition_java;

import java.io.File;

/**
 * Background thread that runs one device exchange. Mode 0 uploads the original image from
 * beijingActivity over the socket. Any other mode sends the position from setposition_java. The
 * host must be the activity that matches the mode, or the cast fails.
 */
public final class BleCommandThread extends Thread {
    public final int mode;

    public final androidx.appcompat.app.AppCompatActivity host;

    public BleCommandThread(androidx.appcompat.app.AppCompatActivity host, int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                setposition_java setposition_java;
                setposition_java = (setposition_java) this.host;
                // Both coordinate fields turn red before sending and go back to white only on
                // success, so red stays as the failure mark.
                EditText editText = (EditText) setposition_java.findViewById(R.id.szuox);
                    int i = R.color.red;

                editText.setTextColor(setposition_java.getColor(i));
                ((EditText) setposition_java.findViewById(R.id.szuoy)).setTextColor(setposition_java.getColor(i));
                if (MainActivity.networkMode) {
                    // socket connection

                    if (!SocketLink.isNetworkAvailable(MainActivity.appContext)) {
                        MainActivity.showMessage(setposition_java.getString(R.string.maintext65), 1);
                    } else {
                        // An exchange still waiting for its reply is cut off by shutting the
                        // socket input before this one starts.
                        if (SocketLink.waitingReply)
                            try {
                                SocketLink.socket.shutdownInput();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        // busy covers the whole exchange and is cleared after it, because
                        // exceptions are caught inside.
                        MainActivity.busy = true;
                        try {
                            String str = "014".concat(MainActivity.formatSizeCommand(0L));
                            if (SocketLink.connect()) {
                                SocketLink.waitingReply = true;
                                SocketLink.sendCommand(str);
                            }
                            // This wait has no time limit. Only clearing waitingReply elsewhere
                            // ends it, including when connect() fails.
                            while (SocketLink.waitingReply) {
                                Thread.sleep(100L);
                            }
                            // Only reply code 19 counts as success. Any other code leaves the
                            // fields red.
                            if (SocketLink.replyCode == 19) {
                                int j = R.color.white;
                                ((EditText) setposition_java.findViewById(R.id.szuox)).setTextColor(setposition_java.getColor(j));
                                ((EditText) setposition_java.findViewById(R.id.szuoy)).setTextColor(setposition_java.getColor(j));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        MainActivity.busy = false;
                    }
                } else if (MainActivity.isBluetoothReady()) {
                    // Bluetooth connection

                    if (!BluetoothConnection.connected) {
                        // A connection is attempted only when neither the connection flag nor the
                        // thread flag is set.
                        if (!DeviceThread.connectedFlag) {

                            DeviceThread.needId = true;
                            try {
                                MainActivity.searchType = 1;
                                BleSppSearchActivity.targetAddress = MainActivity.deviceAddress;
                                if (MainActivity.selectedDevice >= 0)
                                    MainActivity.showMessage("连接蓝牙", 5);
                                // Waits up to 50 × 200 ms = 10 s for a link. Once linked, it
                                // pauses 300 ms more before going on.
                                for (Integer integer = 50; integer > 0; integer--) {
                                    if (BluetoothConnection.connected || DeviceThread.connectedFlag) {
                                        Thread.sleep(300L);
                                        break;
                                    }
                                    Thread.sleep(200L);
                                }
                                // Then waits up to another 50 × 200 ms = 10 s while needId is
                                // still set.
                                for (Integer remaining = 50; DeviceThread.needId && remaining > 0; remaining--) {
                                    Thread.sleep(200L);
                                }
                            } catch (Exception exception) {

                            }
                            // With both flags still false it reports failure and leaves the
                            // switch, so no packet is sent.
                            if (!BluetoothConnection.connected && !DeviceThread.connectedFlag) {
                                MainActivity.showMessage(MainActivity.instance.getString(R.string.textmain102), 4);
                                break;
                            }
                        }
                    }

                    // The 42-byte packet is filled by fillHeader, which returns -1 or -2 on its
                    // two error cases. Bytes 31 to 41 are set here after it.
                    byte[] arrayOfByte = new byte[42];
                    // While DeviceThread.active is set nothing is sent, and the fields stay red.
                    if (!DeviceThread.active) {
                        Integer integer = MainActivity.fillHeader(arrayOfByte, MainActivity.headerFlag);
                        if (integer == -1) {
                            MainActivity.showMessage(setposition_java.getString(R.string.textsizeerr01), 2);
                        } else if (integer == -2) {
                            MainActivity.showMessage(setposition_java.getString(R.string.texterr02), 2);
                        } else {
                            arrayOfByte[31] = 95;
                            arrayOfByte[32] = 0;
                            arrayOfByte[33] = 0;
                            arrayOfByte[34] = 0;
                            arrayOfByte[35] = 0;
                            arrayOfByte[36] = 39;
                            arrayOfByte[37] = 39;
                            arrayOfByte[38] = 39;
                            arrayOfByte[39] = 39;
                            arrayOfByte[40] = 39;
                            arrayOfByte[41] = 39;
                            // The length passed must match the array size of 42.
                            DeviceThread.loadPayload(arrayOfByte, 42);

                            int j = R.color.white;
                            ((EditText) setposition_java.findViewById(R.id.szuox)).setTextColor(setposition_java.getColor(j));
                            ((EditText) setposition_java.findViewById(R.id.szuoy)).setTextColor(setposition_java.getColor(j));
                        }
                    }
                }
                break;
            case 0:
                beijingActivity beijingAct;
                beijingAct = (beijingActivity) this.host;

                MainActivity.busy = true;
                try {

                    // If the original file is missing the upload is skipped, but busy is still
                    // cleared.
                    File file = new File(beijingActivity.originalImagePath);
                    if (file.exists()) {

                        // A location string shorter than 5 characters is rebuilt before the
                        // request is made.
                        if (MainActivity.deviceId.length() < 5) {

                            beijingActivity.updateLocationString(beijingAct);

                        }

                        // disconnect() below runs whenever the file exists, even if connect()
                        // failed.
                        if (SocketLink.connect()) {

                            try {
                                MainActivity.uploadStartTime = System.currentTimeMillis();

                                while (SocketLink.waitingReply)
                                    SystemClock.sleep(100L);

                                // Each stage goes on only while replyCode stays positive.
                                if (SocketLink.replyCode > 0) {
                                    MainActivity.showMessage(beijingAct.getString(R.string.maintext012), 1);

                                    // The request carries the file size in bytes.
                                    String str = beijingActivity.buildRequestString(file.length());

                                    SocketLink.waitingReply = true;
                                    SocketLink.sendCommand(str);

                                    while (SocketLink.waitingReply) {
                                        SystemClock.sleep(100L);
                                    }

                                    if (SocketLink.replyCode > 0) {
                                        MainActivity.showMessage(beijingAct.getString(R.string.maintext013), 1);
                                        // Pauses 3 s before the first status query.
                                        SystemClock.sleep(3000L);
                                        // the status query is sent again while no reply type arrives, up to this many extra times
                                        int retries = 3;
                                        // Ends on a negative replyCode, on running out of retries,
                                        // or on reply type 11 or 13. Any other type polls again
                                        // without using a retry.
                                        while (true) {
                                            // Reset to -1 so that a reply carrying no type can be
                                            // detected.
                                            SocketLink.replyType = -1;

                                            SocketLink.waitingReply = true;

                                            SocketLink.sendCommand("066000000110701");

                                            while (SocketLink.waitingReply) {
                                                SystemClock.sleep(1000L);
                                            }


                                            if (SocketLink.replyCode < 0) {
                                                break;
                                            }


                                            if (SocketLink.replyType == -1) {
                                                // With retries at 3, the fourth typeless reply ends
                                                // the loop, after four queries in all.
                                                if (--retries < 0) {
                                                    MainActivity.showMessage(beijingAct.getString(R.string.maintext014), 1);
                                                    break;
                                                }
                                                continue;
                                            }
                                            // Type 11 sends one follow-up command and waits for
                                            // its reply before the final notice.
                                            if (SocketLink.replyType == 11) {
                                                SocketLink.waitingReply = true;
                                                SocketLink.sendCommand("011000000110701");

                                                MainActivity.showMessage(beijingAct.getString(R.string.maintext015), 1);
                                                while (SocketLink.waitingReply)
                                                    SystemClock.sleep(200L);

                                                MainActivity.showMessage(beijingAct.getString(R.string.maintext016), 1);
                                                break;
                                            }


                                            if (SocketLink.replyType == 13) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                    }

                        SocketLink.disconnect();

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                MainActivity.busy = false;

                break;
        }

    }
}
