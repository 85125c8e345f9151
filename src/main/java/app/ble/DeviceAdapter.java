/*
 * List adapter with two binding modes fixed by viewType at construction. Mode 0 shows SearchResult
 * entries as name and address. Any other mode shows BluetoothDevice entries with a bond-state
 * label, an RSSI text and a background colour, all read from BleSppSearchActivity.rssiTexts at the
 * same index. The caller fills the public devices and inflater fields, and the list framework then
 * calls getCount, getItem and getView. getCount reports zero for a null or empty list, so getView
 * runs only after devices holds entries.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bluespp2.BleSppSearchActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.inuker.bluetooth.library.search.SearchResult;

import spp.DeviceViewHolder;

import java.util.List;

public final class DeviceAdapter extends BaseAdapter {
    /**
     * 0 selects the SearchResult binding; every other value selects the BluetoothDevice binding.
     */
    public final int viewType;
    /**
     * Raw list whose elements must match viewType: SearchResult for 0, BluetoothDevice otherwise,
     * or the casts in getView throw ClassCastException.
     */
    public List devices;
    /**
     * Must be set before getView builds its first row, since it is dereferenced whenever
     * convertView is null.
     */
    public LayoutInflater inflater;

    public DeviceAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final int getCount() {
        // Both branches give the same result: the size of devices, or 0 when it is null or empty.
        switch (viewType) {
            case 0: {
                return devices != null && devices.size() >= 1 ? devices.size() : 0;
            }
            default: {
                return devices != null && devices.size() >= 1 ? devices.size() : 0;
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when there is no list; otherwise get(position), which throws for a position
        // outside the list.
        switch (viewType) {
            case 0: {
                return devices != null && devices.size() >= 1 ? devices.get(position) : null;
            }
            default: {
                return devices != null && devices.size() >= 1 ? devices.get(position) : null;
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, or 0 when there is no list.
        switch (viewType) {
            case 0: {
                return devices != null && devices.size() >= 1 ? position : 0;
            }
            default: {
                return devices != null && devices.size() >= 1 ? position : 0;
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (viewType) {
            case 0: {
                ItemHolder holder;
                // Rows are recycled: a new view gets an ItemHolder stored as its tag, and a
                // recycled view returns that holder.
                if (convertView == null) {
                    holder = new ItemHolder();
                    convertView = inflater.inflate(R.layout.ble_item_view, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    TextView stateView = (TextView) convertView.findViewById(R.id.tv_state);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                SearchResult device = (SearchResult) devices.get(position);
                holder.nameView.setText(device.getName());
                ((TextView) convertView.findViewById(R.id.tv_state)).setText(device.getAddress());
                return convertView;
            }
            default: {
                // DeviceViewHolder caches the name, state and RSSI views of a row in the same way
                // as ItemHolder does in mode 0.
                DeviceViewHolder holder;
                if (convertView == null) {
                    holder = new DeviceViewHolder();
                    convertView = inflater.inflate(R.layout.ble_item_view, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                    holder.rssiView = (TextView) convertView.findViewById(R.id.tv_rssi);
                    convertView.setTag(holder);
                } else {
                    holder = (DeviceViewHolder) convertView.getTag();
                }

                BluetoothDevice device = (BluetoothDevice) devices.get(position);
                holder.nameView.setText(device.getName());
                // rssiTexts is matched to devices by index; when it has no entry for this
                // position, setText is skipped and a recycled row keeps its earlier RSSI text.
                if (BleSppSearchActivity.rssiTexts.size() > position) {
                    holder.rssiView.setText(BleSppSearchActivity.rssiTexts.get(position));
                }
                // Set only for BOND_BONDED; it chooses the green rather than the yellow background
                // below.
                boolean bonded = false;
                // A bond state other than these three leaves the state text as it was.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        holder.stateView.setText(MainActivity.instance.getString(R.string.satext03));
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        holder.stateView.setText(MainActivity.instance.getString(R.string.satext02));
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        holder.stateView.setText(MainActivity.instance.getString(R.string.satext01));
                        bonded = true;
                        break;
                }

                // A row whose RSSI text contains the text040 string is disabled and grey;
                // otherwise it is enabled, green when bonded and yellow when not. If anything in
                // the block throws, the empty catch leaves the row's enabled state and colour
                // unchanged.
                try {
                    if (BleSppSearchActivity.rssiTexts.get(position).indexOf(MainActivity.instance.getString(R.string.text040)) < 0) {
                        convertView.setEnabled(true);
                        if (bonded) {
                            convertView.setBackgroundColor(Color.parseColor("#C0FFC0"));
                        } else {
                            convertView.setBackgroundColor(Color.parseColor("#FFFFC0"));
                        }
                    } else {
                        convertView.setEnabled(false);
                        convertView.setBackgroundColor(Color.parseColor("#C0C0C0"));
                    }
                } catch (Exception e) {
                }

                return convertView;
            }
        }
    }
}
