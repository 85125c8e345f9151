/*
 * Drives the scan loop on the main looper with two states: PREVIEW while a frame request is
 * outstanding, and SUCCESS while a result is shown. Each decode_failed reply requests the next
 * frame straight to the DecodeThread, so frames keep flowing until one decodes; after
 * decode_succeeded the loop stops until restartPreviewAndDecode runs again.
 */
package decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import camera.FramingRectProvider;

import com.example.moshiimage.R;
import com.example.zxing.CaptureActivity;

import com.google.zxing.Result;

/**
 * The scanner's main-thread handler: starts the preview and the DecodeThread, asks the camera for
 * frames and focus, and passes a decoded text to CaptureActivity.handleDecodeResult.
 */
public final class CaptureHandler extends Handler {

   /** Message codes of the camera requests (the decode_* and quit ones are R ids). */
   public static final int AUTO_FOCUS = 1;
   public static final int DECODE = 2;
   /**
    * PREVIEW and SUCCESS are only ever compared with state, never with message.what, so their
    * sharing values with AUTO_FOCUS and DECODE causes no clash.
    */
   public static final int PREVIEW = 1;
   public static final int SUCCESS = 2;

   public final CaptureActivity activity;
   public final DecodeThread decodeThread;
   public int state;

   public CaptureHandler(CaptureActivity activity) {
      super(Looper.getMainLooper());
      this.activity = activity;
      this.decodeThread = new DecodeThread(this);
      this.decodeThread.start();
      // Starting in SUCCESS lets the guard in restartPreviewAndDecode pass, so the constructor
      // issues the first frame and focus requests.
      this.state = SUCCESS;
      FramingRectProvider.instance.startPreview();
      restartPreviewAndDecode();
   }

   @Override
   public void handleMessage(Message message) {
      if (message.what == AUTO_FOCUS) {
         // Auto-focus re-arms itself only while scanning; once a result arrives the focus cycle
         // stops too.
         if (this.state == PREVIEW)
            FramingRectProvider.instance.requestAutoFocus(this, AUTO_FOCUS);
      } else if (message.what == R.id.decode_succeeded) {
         this.state = SUCCESS;
         Bitmap bitmap = message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
         this.activity.handleDecodeResult(bitmap, ((Result) message.obj).getText());
      } else if (message.what == R.id.decode_failed) {
         this.state = PREVIEW;
         FramingRectProvider.instance.requestPreviewFrame(this.decodeThread.getHandler(), DECODE);
      }
   }

   /** Scans again after a result (the dialog buttons) and at the start. */
   public void restartPreviewAndDecode() {
      // The guard keeps a second call made during scanning from adding another outstanding frame
      // request.
      if (this.state == SUCCESS) {
         this.state = PREVIEW;
         FramingRectProvider.instance.requestPreviewFrame(this.decodeThread.getHandler(), DECODE);
         FramingRectProvider.instance.requestAutoFocus(this, AUTO_FOCUS);
         this.activity.viewfinderView.invalidate();
      }
   }
}
