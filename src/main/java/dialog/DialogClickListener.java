/*
 * One instance is made per dialog button, and its behaviour is fixed by kind; the which argument
 * is ignored.
 */
package dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.zxing.CaptureActivity;

import decoding.CaptureHandler;

/**
 * The buttons of the scanner's result dialog. Kind 0 opens the scanned link (CaptureActivity.lastText)
 * and closes the scanner; kind 1 (decline the link) and kind 2 (OK) go back to scanning.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

   public final CaptureActivity activity;
   public final int kind;

   public DialogClickListener(CaptureActivity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if (this.kind == 0) {
         String url = CaptureActivity.lastText;
         if (url.indexOf("www.") == 0)
            url = "http://" + url;
         this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
         this.activity.finish();
      } else {
         CaptureHandler handler = this.activity.captureHandler;
         // When there is no handler, the click does nothing further here.
         if (handler != null)
            handler.restartPreviewAndDecode();
      }
   }
}
