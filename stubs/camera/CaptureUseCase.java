// Stand-in for CameraX's ImageCapture use case under the name the decompiled code uses (E = takePicture with
// OutputFileOptions). The camera is a device: this stand-in draws the frame itself, a generated 1280x960 picture
// (blue-grey from the back lens, orange from the front, a white disc in the middle), writes it as the JPEG file
// and then reports through the request callback the way CameraX does (DispatchTask case 24, or the error).
package camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import java.io.FileOutputStream;
import java.util.concurrent.Executor;

import androidx.camera.lifecycle.e_2;

import app.camera.DispatchTask;
import capture.ErrorDeliveryTask;
import capture.PhotoOutputOptions;
import capture.PictureRequest;
import core.CaptureException;
import results.CaptureOutcome;

public class CaptureUseCase {
    /** The legacy camera id it is bound to, -1 when unbound. */
    public int cameraId = -1;
    public int lensFacing;

    public void E(PhotoOutputOptions options, Executor executor, e_2 callback) {
        PictureRequest request = new PictureRequest();
        request.callbackExecutor = executor;
        request.callback = callback;
        // Drawing and writing run on the caller's executor here, while CameraX runs only the
        // callbacks there, so a direct executor blocks the caller.
        executor.execute(() -> {
            try {
                if (cameraId < 0) {
                    throw new IllegalStateException("Not bound to a valid Camera");
                }
                Bitmap frame = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                canvas.drawColor(lensFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0xFFE08030 : 0xFF3060A0);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(640, 480, 300, paint);
                try (FileOutputStream out = new FileOutputStream(options.file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                frame.recycle();
                new DispatchTask(request, 24, new CaptureOutcome()).run();
            } catch (Exception e) {
                // Every failure, the unbound case included, arrives with this one message, while
                // CameraX reports an unbound use case as an invalid-camera error.
                new ErrorDeliveryTask(request, new CaptureException("Failed to write the photo file", e)).run();
            }
        });
    }
}
