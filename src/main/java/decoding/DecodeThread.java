/*
 * Keeps all decoding on one background looper, so the reader and hints are used by a single
 * thread. The CaptureHandler reaches that looper only through getHandler, which blocks on
 * readyLatch until run has created the handler. Every DECODE message ends in exactly one reply,
 * and that reply is what keeps the frame request cycle going.
 */
package decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import camera.FramingRectProvider;

import com.example.moshiimage.R;
import com.example.zxing.CaptureActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The decoding thread: its looper takes preview frames (CaptureHandler.DECODE, a YUV frame with its
 * width and height) and R.id.quit. A frame is cut to the framing rect and read as a QR code; the
 * answer goes back to the CaptureHandler as decode_succeeded (with the result and a thumbnail) or
 * decode_failed.
 */
public final class DecodeThread extends Thread implements Handler.Callback, ResultPointCallback {

   public static final String BARCODE_BITMAP = "barcode_bitmap";

   public final CaptureHandler captureHandler;
   /**
    * Counted down once in run, after handler is assigned, so that getHandler does not hand out the
    * handler before the looper exists.
    */
   public final CountDownLatch readyLatch = new CountDownLatch(1);
   /**
    * UTF-8 is the character set hint for decoded text, and this object is registered to receive
    * candidate points while a frame is being read.
    */
   public final Hashtable hints = new Hashtable();
   public final QRCodeReader reader = new QRCodeReader();
   public Handler handler;

   public DecodeThread(CaptureHandler captureHandler) {
      this.captureHandler = captureHandler;
      this.hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
      this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
   }

   public Handler getHandler() {
      try {
         this.readyLatch.await();
      } catch (InterruptedException e) {
      }
      return this.handler;
   }

   @Override
   public void run() {
      Looper.prepare();
      // This object is the handler's callback, so every message lands in handleMessage on this
      // thread.
      this.handler = new Handler(Looper.myLooper(), this);
      this.readyLatch.countDown();
      Looper.loop();
   }

   @Override
   public boolean handleMessage(Message message) {
      if (message.what == CaptureHandler.DECODE) {
         decode((byte[]) message.obj, message.arg1, message.arg2);
      } else if (message.what == R.id.quit) {
         // Quitting ends Looper.loop, so run returns and the thread finishes.
         Looper.myLooper().quit();
      }
      // Every message is marked as consumed; unknown codes are simply ignored.
      return true;
   }

   private void decode(byte[] data, int width, int height) {
      // Portrait screen: the landscape frame is turned a quarter clockwise, like the preview. Only the
      // luminance plane is read.
      if (CaptureActivity.isPortrait) {
         // Only the width*height luminance bytes are copied. Pixel (x, y) moves to row x, column
         // height-1-y of an image height wide; e.g. with width 4 and height 3, pixel (0,0) lands
         // at index 2, which is the top-right corner.
         byte[] rotated = new byte[width * height];
         for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
               rotated[x * height + height - 1 - y] = data[y * width + x];
         data = rotated;
         int swap = width;
         width = height;
         height = swap;
      }
      // The rect is requested with the post-rotation size, so it matches the frame that is
      // actually read. PlanarYUVLuminanceSource rejects a crop that does not fit inside width by
      // height.
      Rect rect = FramingRectProvider.instance.getFramingRectInPreview(width, height);
      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
      Result rawResult = null;
      try {
         // A ReaderException leaves rawResult null, so the frame is reported as decode_failed.
         rawResult = this.reader.decode(new BinaryBitmap(new HybridBinarizer(source)), this.hints);
      } catch (ReaderException e) {
      } finally {
         // Resetting in finally clears reader state between frames, whether the decode succeeded
         // or not.
         this.reader.reset();
      }
      if (rawResult != null) {
         Message message = Message.obtain(this.captureHandler, R.id.decode_succeeded, rawResult);
         Bundle bundle = new Bundle();
         // The thumbnail covers only the cropped region.
         int[] pixels = source.renderThumbnail();
         bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
         message.setData(bundle);
         message.sendToTarget();
      } else {
         // The failure reply carries no data; CaptureHandler answers it with the next frame
         // request.
         Message.obtain(this.captureHandler, R.id.decode_failed).sendToTarget();
      }
   }

   /** Candidate points, relative to the cut frame, go to the viewfinder on the main thread. */
   @Override
   public void foundPossibleResultPoint(ResultPoint point) {
      // This runs on the decode thread during reader.decode. Posting means the viewfinder's list
      // is only modified on the main looper.
      this.captureHandler.post(() -> this.captureHandler.activity.viewfinderView.possibleResultPoints.add(point));
   }
}
