/*
 * Owns the single legacy Camera. openCamera and then startPreview must run before frame or focus
 * requests; without them those requests are silently dropped. Each request stores its handler in
 * the reused PreviewRequest or AutoFocusRequest, so the latest caller wins. The framing rect is
 * computed once from the screen size, then mapped into preview-frame coordinates for decoding.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.example.zxing.CaptureActivity;

import java.io.IOException;

/**
 * The scanner's camera manager over the legacy android.hardware.Camera: one instance, made by
 * CaptureActivity.onCreate. It opens the camera, runs the preview, hands single preview frames and
 * autofocus results to handlers, and knows the framing rect the viewfinder draws.
 */
public final class FramingRectProvider {

   public static FramingRectProvider instance;
   public final Point screenResolution;
   public Point cameraResolution;
   public Camera camera;
   public Rect framingRect;
   public boolean previewing;
   /** Frames are asked for one at a time with setOneShotPreviewCallback (every Android since 1.6). */
   public boolean callbackEnabled = true;
   public final PreviewRequest previewHandler;
   public final AutoFocusRequest autoFocusHandler;

   public FramingRectProvider(Context context) {
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      this.screenResolution = new Point();
      display.getSize(this.screenResolution);
      this.previewHandler = new PreviewRequest(this);
      this.autoFocusHandler = new AutoFocusRequest();
   }

   public void openCamera(SurfaceHolder holder) throws IOException {
      // A second call is a no-op, so a resumed surface reuses the camera that is already open.
      if (this.camera == null) {
         // Camera.open() opens the first back-facing camera and returns null when the device has
         // none.
         this.camera = Camera.open();
         if (this.camera == null)
            throw new IOException("no camera");
         this.camera.setPreviewDisplay(holder);
         Camera.Size size = this.camera.getParameters().getPreviewSize();
         // Read once at open; PreviewRequest sends these values as each frame's width and height.
         this.cameraResolution = new Point(size.width, size.height);
         // CaptureActivity sets isPortrait when the screen is taller than wide; the sensor is
         // landscape, so the preview is turned a quarter and DecodeThread turns the frames likewise.
         if (CaptureActivity.isPortrait)
            this.camera.setDisplayOrientation(90);
      }
   }

   public void startPreview() {
      // Guarded by previewing, so a second call does not restart a running preview.
      if (this.camera != null && !this.previewing) {
         this.camera.startPreview();
         this.previewing = true;
      }
   }

   public void requestPreviewFrame(Handler handler, int what) {
      // Before the preview runs nothing happens, and the handler is then never called.
      if (this.camera != null && this.previewing) {
         this.previewHandler.callback = handler;
         this.previewHandler.what = what;
         if (this.callbackEnabled)
            this.camera.setOneShotPreviewCallback(this.previewHandler);
         else
            this.camera.setPreviewCallback(this.previewHandler);
      }
   }

   public void requestAutoFocus(Handler handler, int what) {
      if (this.camera != null && this.previewing) {
         this.autoFocusHandler.callback = handler;
         this.autoFocusHandler.what = what;
         this.camera.autoFocus(this.autoFocusHandler);
      }
   }

   /** The square the code is read from, centred on the screen, in screen pixels; null while no camera is open. */
   public Rect getFramingRect() {
      if (this.camera == null)
         return null;
      if (this.framingRect == null) {
         // Example: a 1080 x 1920 screen gives side 810, left 135 and top 555, so the rect spans
         // 135..945 by 555..1365.
         int side = Math.min(this.screenResolution.x, this.screenResolution.y) * 3 / 4;
         int left = (this.screenResolution.x - side) / 2;
         int top = (this.screenResolution.y - side) / 2;
         this.framingRect = new Rect(left, top, left + side, top + side);
      }
      return this.framingRect;
   }

   /** The framing rect mapped into a preview frame of the given size (as DecodeThread reads it). */
   public Rect getFramingRectInPreview(int width, int height) {
      // Needs an open camera: otherwise getFramingRect returns null and copying it fails.
      Rect rect = new Rect(getFramingRect());
      // Integer scaling with truncation: the rect above, in a 1920 x 1080 frame, becomes left 240,
      // right 1680, top 312, bottom 767.
      rect.left = rect.left * width / this.screenResolution.x;
      rect.right = rect.right * width / this.screenResolution.x;
      rect.top = rect.top * height / this.screenResolution.y;
      rect.bottom = rect.bottom * height / this.screenResolution.y;
      return rect;
   }
}
