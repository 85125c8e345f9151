/*
 * One autofocus callback reused for every request; the requester fills callback and what before
 * each camera.autoFocus call.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

/** Tells the handler that asked for a focus, 1.5 s later, so focusing repeats while scanning. */
public final class AutoFocusRequest implements Camera.AutoFocusCallback {

   public Handler callback;
   public int what;

   @Override
   public void onAutoFocus(boolean success, Camera camera) {
      if (this.callback != null) {
         this.callback.sendMessageDelayed(this.callback.obtainMessage(this.what, success), 1500L);
         // Cleared so that one request yields exactly one message.
         this.callback = null;
      }
   }
}
