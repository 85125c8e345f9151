/*
 * A preview callback reused across requests. Each frame goes to the stored handler as one message,
 * with the camera resolution in arg1 and arg2 and the raw bytes as obj.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame (data, width, height) to the handler that asked for it. */
public final class PreviewRequest implements Camera.PreviewCallback {

   public final FramingRectProvider manager;
   public Handler callback;
   public int what;

   public PreviewRequest(FramingRectProvider manager) {
      this.manager = manager;
   }

   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
      if (!this.manager.callbackEnabled)
         camera.setPreviewCallback(null);
      if (this.callback != null) {
         this.callback.obtainMessage(this.what, this.manager.cameraResolution.x, this.manager.cameraResolution.y, data).sendToTarget();
         this.callback = null;
      }
   }
}
