// Stand-in for appcompat's AlertController.ButtonHandler under the name DialogController uses: a button message
// (what = -1/-2/-3, obj = its listener) calls the listener; message 1 dismisses the dialog (obj).
package app.camera;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DialogHandler extends Handler {
    public WeakReference dialogRef;

    public DialogHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Any negative what reaches the listener here, while appcompat handles only -1, -2 and -3.
        if (msg.what < 0) {
            ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) dialogRef.get(), msg.what);
        } else if (msg.what == 1) {
            ((DialogInterface) msg.obj).dismiss();
        }
    }
}
