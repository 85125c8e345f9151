/*
 * Waits for the provider future, builds a preview wired to the screen's PreviewView and a new
 * capture use case, then unbinds everything and binds both to the activity's lifecycle. The
 * screen's two fields change only after that binding succeeds. Any exception along the way is
 * logged under the TakePhotoActivity tag.
 */
package util;

import android.util.Log;

import androidx.camera.lifecycle.f;

import async.ChainedFuture;

import camera.CaptureUseCase;
import camera.PreviewUseCase;

import com.example.moshiimage.TakePhotoActivity;

/**
 * Kind 1: runs on the main thread once the camera provider is ready. Binds a preview on the
 * screen's PreviewView and a capture use case to the lens cameraType names (CameraX: 0 front,
 * 1 back), replacing whatever was bound before, and hands the capture use case to the screen.
 * If binding fails (no camera with that lens), the error is logged and imageCapture is not
 * replaced.
 */
public final class CameraBindTask implements Runnable {
    public final int cameraType;
    public final int kind;
    public final TakePhotoActivity activity;
    public final ChainedFuture providerFuture;

    public CameraBindTask(int cameraType, int kind, TakePhotoActivity activity, ChainedFuture providerFuture) {
        this.cameraType = cameraType;
        this.kind = kind;
        this.activity = activity;
        this.providerFuture = providerFuture;
    }

    @Override
    public void run() {
        try {
            // get blocks until the future completes; if the future failed, the exception goes to
            // the catch below and both screen fields keep their old values.
            f provider = (f) providerFuture.get();
            PreviewUseCase preview = new PreviewUseCase();
            preview.setSurfaceProvider(activity.previewView.getSurfaceProvider());
            CaptureUseCase capture = new CaptureUseCase();
            // Everything is unbound before the bind, so if the bind then throws, nothing stays
            // bound while the screen's fields still hold the old use cases.
            provider.unbindAll();
            provider.bindToLifecycle(activity, cameraType, preview, capture);
            // These assignments follow a successful bind, so the screen never holds use cases
            // whose binding threw.
            activity.cameraSelector = preview;
            activity.imageCapture = capture;
        } catch (Exception e) {
            Log.e("TakePhotoActivity", "Camera binding failed", e);
        }
    }
}
