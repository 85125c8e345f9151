/*
 * Shared click listener for option_java dialog buttons. Whichever button is pressed, the dialog
 * just closes, and the code is never read.
 */
package app.control;

import android.content.DialogInterface;

/**
 * Dialog button that only closes its dialog. The code (5, 6 or 7) tells the option_java dialogs apart.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int code;

    public DialogDismissListener(int code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
