// Stand-in for appcompat's AlertParams list item click listener under the name DialogBuilder uses: reports the
// clicked position to the params' listener and, unless the list is single-choice, dismisses the dialog.
package app.camera;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final AlertParams params;
    private final DialogController controller;

    public ItemClickListener(AlertParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DialogInterface.OnClickListener) params.onItemClickListener).onClick(controller.dialog, position);
        if (!params.isSingleChoice) {
            controller.dialog.dismiss();
        }
    }
}
