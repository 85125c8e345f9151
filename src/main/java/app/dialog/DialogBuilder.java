/*
 * Serves as several unrelated helpers chosen by constructor, with params and themeId meaning
 * something different in each form. The Context form holds AlertParams and a resolved theme, and
 * create() copies those params into a new AlertDialog2 and its controller. The ArrayList form uses
 * themeId as a cursor for hasMore(), and the BottomSheetBehavior form stores a state that
 * onClick() applies. The block forms hold per-block error correction codewords and the groups read
 * by BlockSpec. Each method casts params to its own form's type, so calling it on another form
 * throws ClassCastException.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;

import app.ecc.BlockGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.camera.AlertDialog2;
import app.camera.AlertParams;
import app.camera.ChoiceAdapter;
import app.camera.DialogController;
import app.camera.ItemClickListener;

import app.view.ViewClickHandler;

import java.util.ArrayList;

public final class DialogBuilder implements ViewClickHandler {
    public final Object params;
    public int themeId;

    public AlertDialog2 create() {
        AlertParams alertParams = (AlertParams) this.params;
        AlertDialog2 alertDialog2 = new AlertDialog2(alertParams.context, this.themeId);
        DialogController alertController = alertDialog2.controller;

        // A custom view takes the place of title and icon, so those are skipped when one is set;
        // the message below is still applied.
        View view = alertParams.customView;
        if (view != null) {
            alertController.customView = view;

        } else {
            CharSequence charSequence = alertParams.title;
            if (charSequence != null) {
                alertController.title = charSequence;
                // The title is stored on the controller even when its text view is null, so only
                // an existing view is updated now.
                TextView textView = alertController.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = alertParams.icon;
            if (drawable != null) {
                alertController.icon = drawable;
                ImageView imageView = alertController.iconView;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    alertController.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence charSequence = alertParams.message;
        if (charSequence != null) {
            alertController.message = charSequence;
            TextView textView = alertController.messageView;
            if (textView != null) {
                textView.setText(charSequence);
            }
        }

        // -1 and -2 are the positive and negative button codes of DialogInterface; a button is
        // added only when its text is set.
        if (alertParams.positiveText != null) {
            alertController.setButton(-1,
                    alertParams.positiveText, alertParams.positiveListener);
        }
        if (alertParams.negativeText != null) {
            alertController.setButton(-2,
                    alertParams.negativeText, alertParams.negativeListener);
        }
        if (alertParams.adapter != null) {
            ListView recycleListView = (ListView) alertParams.inflater
                    .inflate(alertController.buttonPanelLayoutId, null);
            int n;
            if (alertParams.isSingleChoice) {
                n = alertController.listLayoutId;
            } else {
                n = alertController.listItemLayoutId;
            }
            Object object = alertParams.adapter;
            if (object == null) {
                object = new ChoiceAdapter(alertParams.context, n, android.R.id.text1,
                        null);
            }
            alertController.adapter = (ListAdapter) object;
            alertController.checkedItem = alertParams.checkedItem;
            if (alertParams.onItemClickListener != null) {
                recycleListView.setOnItemClickListener(new ItemClickListener(alertParams, alertController
                ));
            }
            if (alertParams.isSingleChoice) {
                recycleListView.setChoiceMode(1);
            }

            alertController.listView = recycleListView;
        }
        // Every dialog built here can be cancelled, including by a touch outside, and starts with
        // no cancel or dismiss listener.
        alertDialog2.setCancelable(true);
        alertDialog2.setCanceledOnTouchOutside(true);
        alertDialog2.setOnCancelListener(null);
        alertDialog2.setOnDismissListener(null);

        DialogInterface.OnKeyListener onKeyListener = alertParams.onKeyListener;
        if (onKeyListener != null) {
            alertDialog2.setOnKeyListener(onKeyListener);
        }
        return alertDialog2;
    }

    public DialogBuilder(ArrayList arrayList) {
        this.params = arrayList;
    }

    /**
     * themeId serves as an index into the list; the caller advances it, and an empty list gives
     * false at once.
     */
    public boolean hasMore() {
        return this.themeId < ((ArrayList) this.params).size();
    }

    @Override // app.view.ViewClickHandler
    public boolean onClick(View view) {
        ((BottomSheetBehavior) this.params).setState(this.themeId);
        return true;
    }

    public DialogBuilder(Context mContext) {
        // The resolved theme t is kept in themeId for create(), while the params context wraps the
        // theme resolved again from t.
        int t = AlertDialog2.resolveTheme(mContext, 0);

        this.params = new AlertParams(new ContextThemeWrapper(
                mContext, AlertDialog2.resolveTheme(mContext, t)));
        this.themeId = t;
    }

    public DialogBuilder(BottomSheetBehavior bottomSheetBehavior, int n) {
        this.params = bottomSheetBehavior;
        this.themeId = n;
    }

    public DialogBuilder(int ecCodewords, BlockGroup ecBlocks) {
        this.themeId = ecCodewords;
        this.params = new BlockGroup[]{ecBlocks};
    }

    public DialogBuilder(int ecCodewords, Object[] blocks) {
        this.themeId = ecCodewords;
        this.params = blocks;
    }

    public DialogBuilder(BlockGroup ecBlocks1, BlockGroup ecBlocks2) {
        this.themeId = 62;
        this.params = new BlockGroup[]{ecBlocks1, ecBlocks2};
    }
}
