/*
 * A two-slot holder whose meaning depends on kind. The second constructor swaps the slots, so M is
 * the activity and L the saved Uri. Only onError acts: it logs the failure and restores the camera
 * views after a failed capture.
 */
package androidx.camera.lifecycle;

import android.util.Log;
import android.view.View;

import com.example.moshiimage.TakePhotoActivity;

import core.CaptureException;

/**
 * R8-merged holder.
 * Kind 22: TakePhotoActivity's shutter sound; L = the activity, M = its MediaPlayer (null until
 * androidx.activity.ShutterSoundTask kind 23 makes one).
 * Kind 21: TakePhotoClickListener's saved-photo callback; M = the TakePhotoActivity, L = the saved
 * photo's Uri. A saved photo goes on through DispatchTask case 24 to case 15 (the crop); a failed
 * capture puts the camera screen back.
 */
public final class e_2 {
    public final int kind;
    public Object L;
    public Object M;

    public e_2(int kind, Object context) {
        this.kind = kind;
        L = context;
    }

    /**
     * The boolean argument is never read; it only tells this constructor apart from the one above.
     */
    public e_2(Object activity, Object savedUri, int kind, boolean unused) {
        this.kind = kind;
        M = activity;
        L = savedUri;
    }

    public void onError(CaptureException error) {
        Log.e("TakePhotoActivity", "Photo capture failed", error);
        TakePhotoActivity activity = (TakePhotoActivity) M;
        // Views may only be touched on the main thread, so the capture callback posts the restore
        // instead of doing it on the thread that calls it.
        activity.runOnUiThread(() -> {
            activity.previewView.setVisibility(View.VISIBLE);
            activity.cropOverlayView.setVisibility(View.VISIBLE);
        });
    }
}
