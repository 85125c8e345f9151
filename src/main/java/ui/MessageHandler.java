/*
 * Runs on the main looper, so it can change views directly whatever thread sends the message. Only
 * messages with what equal to 20 are handled; every other message is dropped. It reads the shared
 * static result and flags in MainActivity. It expects the activity's progress bar and buttons to
 * be set up before any message arrives.
 */
package ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.beijingActivity;

/**
 * Handler of beijingActivity (kind 2). A message 20 ends a processing run: its text (bytes in the
 * default charset under "mymessage") is shown, the result in MainActivity.receivedBitmap, if any,
 * is copied into Resultbitmap, shown in processed_image_view and saved to processedImagePath, and
 * the progress bar is hidden and the buttons that startProcessing disabled are enabled again.
 */
public final class MessageHandler extends Handler {
    public final beijingActivity activity;
    public final int kind;

    public MessageHandler(beijingActivity activity, int kind) {
        // Bound to the main looper rather than the current thread's looper, so it also works when
        // it is built off the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 20) {
            return;
        }
        // A message 20 whose bundle lacks the mymessage byte array makes new String throw a
        // NullPointerException.
        Toast.makeText(activity, new String(msg.getData().getByteArray("mymessage")), Toast.LENGTH_SHORT).show();
        // A copy, because beijingActivity recycles Resultbitmap when it closes.
        if (MainActivity.receivedBitmap != null) {
            activity.Resultbitmap = MainActivity.receivedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            ((ImageView) activity.findViewById(R.id.processed_image_view)).setImageBitmap(activity.Resultbitmap);
            MainActivity.saveBitmap(activity.Resultbitmap, beijingActivity.processedImagePath);
            // The flag is set only when a bitmap arrived, so a run that ends without a result
            // leaves resultReceived as it was.
            MainActivity.resultReceived = true;
        }
        // The controls come back whether or not a result arrived, so the screen can be used again
        // after a run that produced nothing.
        activity.progress_bar.setVisibility(View.GONE);
        activity.animebutton.setEnabled(true);
        activity.outImage_button.setEnabled(true);
        activity.stopbutton.setEnabled(true);
        activity.savebutton.setEnabled(true);
        activity.butcancle2.setEnabled(true);
    }
}
