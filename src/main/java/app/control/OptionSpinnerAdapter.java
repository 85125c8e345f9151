package app.control;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

// kind 0 and 1 list items of option_java, any other kind lists items of MainActivity
public final class OptionSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Fixed at construction, so each spinner needs its own adapter. Every method branches on it
     * and reads static lists, not lists owned by the adapter.
     */
    public final int kind;
    /**
     * Cast to option_java in getDropDownView for kinds 0 and 1, and to MainActivity for any other
     * kind. A host of another type throws ClassCastException.
     */
    public final AppCompatActivity owner;

    public OptionSpinnerAdapter(AppCompatActivity host, int kind) {
        super();
        this.kind = kind;
        this.owner = host;
    }

    @Override
    public int getCount() {
        // Counts are read from the static lists on every call, so list changes appear after
        // notifyDataSetChanged.
        switch (kind) {
            case 0:
                return option_java.ptextItems.size();
            case 1:
                return option_java.dtextItems.size();
            default:
                return MainActivity.spinnerItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (kind) {
            case 0:
                return option_java.ptextItems.get(position);
            case 1:
                return option_java.dtextItems.get(position);
            default:
                return MainActivity.spinnerItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every kind uses the position as the id, so ids are not stable when the lists change.
        switch (kind) {
            case 0:
                return position;
            case 1:
                return position;
            default:
                return position;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView. This holds only while every view this adapter
        // returns is a TextView.
        TextView temp = null;
        switch (kind) {
            case 0:
                if (convertView != null) {
                    temp = (TextView) convertView;
                } else {
                    // New views are built on MainActivity.currentActivity, not on owner, so that
                    // field must be set before the list opens.
                    temp = new TextView(MainActivity.currentActivity);
                }
                // setHeight takes pixels, while setTextSize(float) takes scaled sp.
                temp.setHeight(150);
                temp.setBackground(((option_java) owner).getDrawable(R.drawable.btn_round_bg_jianbian));
                temp.setTextColor(((option_java) owner).getResources().getColor(R.color.colorPrimary));
                // 4 is View.TEXT_ALIGNMENT_CENTER.
                temp.setTextAlignment(4);
                temp.setTextSize(36f);
                // An empty list shows an empty string. Otherwise the item must be a String, or the
                // cast throws.
                temp.setText((option_java.ptextItems.size() == 0) ? "" : (String) option_java.ptextItems.get(position));
                return temp;
            case 1:
                if (convertView != null) {
                    temp = (TextView) convertView;
                } else {
                    temp = new TextView(MainActivity.currentActivity);
                }
                temp.setHeight(150);
                temp.setBackground(((option_java) owner).getDrawable(R.drawable.btn_round_bg_jianbian));
                temp.setTextColor(((option_java) owner).getResources().getColor(R.color.colorPrimary));
                temp.setTextAlignment(4);
                temp.setTextSize(36f);
                temp.setText((option_java.dtextItems.size() == 0) ? "" : (String) option_java.dtextItems.get(position));
                return temp;
            default:
                final MainActivity ma = (MainActivity) owner;
                if (convertView != null) {
                    temp = (TextView) convertView;
                } else {
                    temp = new TextView(MainActivity.currentActivity);
                }
                temp.setHeight(150);
                // The default kind uses the btn_round_bg_jianbian2 background, not the one used by
                // kinds 0 and 1.
                temp.setBackground(ma.getDrawable(R.drawable.btn_round_bg_jianbian2));
                temp.setTextColor(ma.getResources().getColor(R.color.colorPrimary));
                temp.setTextSize(36f);
                temp.setTextAlignment(4);
                temp.setText((MainActivity.spinnerItems.size() == 0) ? "" : (String) MainActivity.spinnerItems.get(position));
                return temp;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView temp = null;
        switch (kind) {
            case 0:
                if (convertView != null) {
                    temp = (TextView) convertView;
                } else {
                    temp = new TextView(MainActivity.currentActivity);
                }
                // The closed spinner keeps its default height and background. It uses smaller text
                // than the drop-down rows: 24, or 20 for the default kind.
                temp.setTextSize(24f);
                temp.setTextColor(Color.BLACK);
                temp.setTextAlignment(4);
                temp.setText((option_java.ptextItems.size() == 0) ? "" : (String) option_java.ptextItems.get(position));
                return temp;
            case 1:
                if (convertView != null) {
                    temp = (TextView) convertView;
                } else {
                    temp = new TextView(MainActivity.currentActivity);
                }
                temp.setTextColor(Color.BLACK);
                temp.setTextSize(24f);
                temp.setTextAlignment(4);
                temp.setText((option_java.dtextItems.size() == 0) ? "" : (String) option_java.dtextItems.get(position));
                return temp;
            default:
                final MainActivity ma = (MainActivity) owner;
                if (convertView != null) {
                    temp = (TextView) convertView;
                } else {
                    temp = new TextView(MainActivity.currentActivity);
                }
                temp.setTextSize(20f);
                temp.setTextColor(ma.getResources().getColor(R.color.black));
                temp.setTextAlignment(4);
                temp.setText((MainActivity.spinnerItems.size() == 0) ? "" : (String) MainActivity.spinnerItems.get(position));
                return temp;
        }
    }
}
