/*
 * Builds a ListView in code whose adapter shares the devices list. Bonded devices are shown first;
 * then ACTION_FOUND broadcasts add or refresh rows while discovery runs. showDevice keeps devices
 * and rssiTexts index-aligned. The receiver and the discovery live only as long as the activity.
 */
package com.example.bluespp2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

import java.util.ArrayList;
import java.util.List;

import app.base64.SocketThread;
import app.ble.DeviceAdapter;
import app.bluetooth.BluetoothConnection;

/**
 * Lists the bonded and the found classic Bluetooth devices (DeviceAdapter view type 1, rows
 * ble_item_view). A tap saves the device as the engraver (MainActivity.deviceAddress) and opens
 * the SPP link to it.
 */
public class BleSppSearchActivity extends Activity {
    /** Address of the engraver the link is opened to: MainActivity.deviceAddress. */
    public static String targetAddress = "";
    /**
     * RSSI text of each listed device, in step with the list. A bonded device the search has not
     * found (yet) shows text040, which DeviceAdapter greys out.
     */
    public static List<String> rssiTexts = new ArrayList<>();

    /**
     * The same list object the adapter reads, so changes appear after notifyDataSetChanged.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private DeviceAdapter adapter;
    private BluetoothAdapter bluetoothAdapter;

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A broadcast without an RSSI extra shows -32768 dBm.
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            showDevice(device, rssi + " dBm");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DeviceAdapter(1);
        adapter.devices = devices;
        adapter.inflater = getLayoutInflater();
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> connect(position));
        setContentView(list);
        // The static list survives earlier visits, so it is cleared to start aligned with the new,
        // empty devices list.
        rssiTexts.clear();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the list stays empty and nothing is registered.
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                showDevice(device, getString(R.string.text040));
            }
            registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            bluetoothAdapter.startDiscovery();
        }
    }

    /** Adds a device to the list, or updates the RSSI text of a listed one. */
    private void showDevice(BluetoothDevice device, String rssiText) {
        // indexOf matches by equals. A device seen again, or a bonded one found by the search,
        // updates its row instead of adding another.
        int index = devices.indexOf(device);
        if (index < 0) {
            devices.add(device);
            rssiTexts.add(rssiText);
        } else {
            rssiTexts.set(index, rssiText);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the tapped device as the engraver (its name too) and opens the link to it, whose pairing
     * request the app answers. SocketThread(1) reports sotext03 or sotext02 with code 4; the old
     * link, if any, is dropped first so its reader stops and DeviceThread takes the new socket's
     * stream.
     */
    private void connect(int position) {
        BluetoothDevice device = devices.get(position);
        // Discovery is stopped before connecting, because a running inquiry slows an RFCOMM
        // connection.
        bluetoothAdapter.cancelDiscovery();
        // Both statics get the same address. selectedDevice stores the row index, which later lets
        // onSelectSPP connect without this screen.
        targetAddress = MainActivity.deviceAddress = device.getAddress();
        MainActivity.selectedDevice = position;
        MainActivity.linkTo(device);
        // Saved before the link opens, so the choice persists even if connecting fails.
        MainActivity.saveSettings();
        // Order matters: the old link is torn down before device is replaced and the new
        // SocketThread starts.
        BluetoothConnection.disconnect();
        BluetoothConnection.device = device;
        new SocketThread(1).start();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate's condition, since unregistering a receiver that was never registered
        // throws.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            unregisterReceiver(foundReceiver);
        }
        super.onDestroy();
    }
}
