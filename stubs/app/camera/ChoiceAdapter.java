// Stand-in for appcompat's AlertController.CheckedItemAdapter under the name DialogBuilder uses. Only the members this app calls.
package app.camera;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * hasStableIds stays false here, while appcompat's CheckedItemAdapter returns true.
 */
public class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceAdapter(Context context, int resource, int textViewResourceId, CharSequence[] items) {
        super(context, resource, textViewResourceId, items);
    }
}
