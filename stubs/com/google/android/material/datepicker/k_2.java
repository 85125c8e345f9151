// Stand-in for an R8 merged View.OnClickListener placed in material's datepicker package; kind 1 (target =
// DialogController) is appcompat's AlertController button click handler: it sends the clicked button's message,
// then asks the dialog handler to dismiss the dialog. Only the members this app calls.
package com.google.android.material.datepicker;

import android.os.Message;
import android.view.View;

import app.camera.DialogController;

public final class k_2 implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public k_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // kind is never read: every instance acts as kind 1, the AlertController button handler,
        // whatever kind it was built with.
        DialogController controller = (DialogController) target;
        Message message = null;
        if (view == controller.positiveButton && controller.positiveMessage != null) {
            message = Message.obtain(controller.positiveMessage);
        } else if (view == controller.negativeButton && controller.negativeMessage != null) {
            message = Message.obtain(controller.negativeMessage);
        } else if (view == controller.neutralButton && controller.neutralMessage != null) {
            message = Message.obtain(controller.neutralMessage);
        }
        if (message != null) {
            message.sendToTarget();
        }
        controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
    }
}
