/*
 * Handles button presses of option_java dialogs. Modes 0 and 1 reset the position to the center of
 * the work area and show it in the two position fields. Any other mode opens a system picker for
 * an image, and the picked item comes back to option_java with request code 0.
 */
package app.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

public final class OptionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final option_java target;

    public OptionDialogListener(option_java target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default:

                Intent intent = new Intent("android.media.action.GET_CONTENT");
                // setAction replaces the action given to the constructor, so the picker receives
                // only ACTION_GET_CONTENT limited to image types.
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                this.target.startActivityForResult(intent, 0);
                return;
            case 0:
            case 1:
                // Falls out of the switch to the recentering code below, which only modes 0 and 1
                // reach.
                break;
        }


        // For example, workWidth 300 gives posX 150.0, and the field then shows "150.0".
        MainActivity.posX = MainActivity.workWidth / 2.0D;
        // A zero height gives posY 0.0. The values are written to the fields as Double text, such
        // as "0.0".
        MainActivity.posY = MainActivity.workHeight / 2.0D;

        ((EditText)this.target.findViewById(R.id.FHzuo)).setText(String.valueOf(MainActivity.posX));
        ((EditText)this.target.findViewById(R.id.FSzuo)).setText(String.valueOf(MainActivity.posY));
    }
}
