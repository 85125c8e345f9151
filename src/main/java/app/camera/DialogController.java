/*
 * Collects the settings and views of an alert-style dialog. The constructor reads layout resource
 * ids and a title flag from the theme's dialog style. The public fields hold the title, message,
 * icon, list, custom view and the three buttons. Each button keeps a label and a click Message
 * built from a handler that refers to the dialog only through a WeakReference. resolveViewGroup
 * chooses which view becomes a ViewGroup container, inflating a ViewStub where needed.
 */
package app.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;
import androidx.core.widget.NestedScrollView;

import com.example.moshiimage.R;

import java.lang.ref.WeakReference;

import styleables.Styleables;

public final class DialogController {
    public final Context context;
    public final AlertDialog2 dialog;
    public final Window window;
    public CharSequence title;
    public CharSequence message;
    public final int listLayoutId;
    public final int layoutId;
    public final int listItemLayoutId;
    public ListAdapter adapter;
    public int checkedItem;
    public final int buttonPanelLayoutId;
    public final boolean showTitle;
    public TextView titleView;
    public final DialogHandler handler;
    public TextView messageView;
    public NestedScrollView scrollView;
    public Drawable icon;
    public ImageView iconView;
    public Message neutralMessage;
    public CharSequence neutralText;
    public Message negativeMessage;
    public CharSequence negativeText;
    public Message positiveMessage;
    public CharSequence positiveText;
    public View customView;
    public Button negativeButton;
    public Button positiveButton;
    public Button neutralButton;
    public ListView listView;
    public final com.google.android.material.datepicker.k_2 buttonHandler;

    public DialogController(Context dialogContext, AlertDialog2 dialogInterfaceImpl, Window window1) {
        this.checkedItem = -1;
        this.buttonHandler = new com.google.android.material.datepicker.k_2(1, this);
        this.context = dialogContext;
        this.dialog = dialogInterfaceImpl;
        this.window = window1;
        // The handler gets the dialog through a WeakReference, so messages waiting in its queue do
        // not keep the dialog from being garbage-collected.
        DialogHandler alertDialogHandler1 = new DialogHandler();
        alertDialogHandler1.dialogRef = new WeakReference(dialogInterfaceImpl);
        this.handler = alertDialogHandler1;
        // Resolves the style named by the alertDialogStyle theme attribute against the
        // Styleables.sliderAttrs index set. Each getter below falls back to its default when the
        // attribute is absent: 0 for ids, true for showTitle.
        TypedArray a = dialogContext.obtainStyledAttributes(null, Styleables.sliderAttrs,R.attr.alertDialogStyle, 0);
        this.layoutId = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        this.buttonPanelLayoutId = a.getResourceId(4, 0);
        a.getResourceId(5, 0);
        this.listLayoutId = a.getResourceId(7, 0);
        this.listItemLayoutId = a.getResourceId(3, 0);
        this.showTitle = a.getBoolean(6, true);
        a.getDimensionPixelSize(1, 0);
        // The TypedArray is recycled only after every read above, since reading from a recycled
        // TypedArray is not allowed.
        a.recycle();
        // Asks the dialog's delegate for a window without the platform title bar; window features
        // must be requested before content is added.
        dialogInterfaceImpl.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * When specifiedView is given, customView is only detached from its parent, and the result
     * comes from specifiedView. Otherwise customView is used. A ViewStub is inflated in either
     * case. With both null, the result is null.
     */
    public static ViewGroup resolveViewGroup(final View specifiedView, final View customView) {
        if (specifiedView != null) {
            View customPanel;
            ViewParent parent;
            // Detaching customView lets it be added to another parent later, because a view can
            // have only one parent at a time.
            if (customView != null &&
                    (parent = customView.getParent()) instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(customView);
            }
            if (specifiedView instanceof ViewStub) {
                customPanel = ((ViewStub) specifiedView).inflate();
            } else {
                customPanel = specifiedView;
            }
            // The cast throws ClassCastException if the chosen or inflated view is not a
            // ViewGroup.
            return (ViewGroup) customPanel;
        }
        if (customView instanceof ViewStub) {
            return (ViewGroup) ((ViewStub) customView).inflate();
        }
        return (ViewGroup) customView;
    }

    public final void setButton(final int whichDialogButton, CharSequence buttonLabel, DialogInterface.OnClickListener listener) {
        // With a null listener the Message stays null, so the button gets a label but has nothing
        // to send on click.
        Message msg = null;
        if (listener != null) {
            // The Message's what is the button constant and its obj is the listener, for example
            // BUTTON_POSITIVE (-1) paired with the given listener.
            msg = this.handler.obtainMessage(whichDialogButton, listener);
        }

        // Setting a button again replaces its label and message.
        switch(whichDialogButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralText = buttonLabel;
                this.neutralMessage = msg;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeText = buttonLabel;
                this.negativeMessage = msg;
                return;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveText = buttonLabel;
                this.positiveMessage = msg;
                return;
        }

        // Reached only when whichDialogButton is none of the three DialogInterface button
        // constants.
        androidx.fragment.app.r_2.r("Button does not exist");
    }
}
