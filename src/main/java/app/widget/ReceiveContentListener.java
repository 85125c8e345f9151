/*
 * Handles pasted or dropped content for a text view. Content coming from the input method is
 * returned unchanged so default handling applies, and all other content is inserted into the
 * view's Editable here. The first non-null clip item replaces the current selection, and each
 * later one is added at the cursor after a newline. Returning null reports everything as consumed.
 */
package app.widget;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final  class ReceiveContentListener implements OnReceiveContentListener {
    public  ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload){
        if (Log.isLoggable("ReceiveContent", Log.DEBUG))Log.d("ReceiveContent", "onReceive: " + payload);
        // Input-method content is handed back untouched for the platform's default handling.
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) return payload;
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        TextView edit =  (TextView) view;
        Editable editable = (Editable) edit.getText();
        Context context = edit.getContext();
        boolean inserted=false;
        for(int i = 0, n = clip.getItemCount(); i < n; ++i){
            ClipData.Item item = clip.getItemAt(i);
            CharSequence text;
            // Flag bit 1 is FLAG_CONVERT_TO_PLAIN_TEXT; styled results are flattened to a plain
            // String so no spans are inserted.
            if ( (flags & 1) != 0) {
                text = item.coerceToText(context);
                if (text instanceof Spanned)text = text.toString();
            } else  text = item.coerceToStyledText(context);
            if (text!= null){
                if ( !inserted){
                    int selStart= Selection.getSelectionStart(editable);
                    int selEnd= Selection.getSelectionEnd(editable);
                    // A missing selection of -1 is clamped to 0, and a reversed selection is put
                    // in order, so start 5 and end 2 replace the range 2..5.
                    int start = Math.max(0, Math.min(selStart, selEnd));
                    int end = Math.max(0, Math.max(selStart, selEnd));
                    // With the cursor placed at the end of the replaced range, it ends up after
                    // the inserted text, so later items are inserted after it.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, text);
                    inserted = true;
                }else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), text);
                }
            }
        }
        // Null tells the caller no content remains for default handling.
        return  null;
    }
}
