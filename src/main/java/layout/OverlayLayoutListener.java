/*
 * Waits until a view has been laid out, does one setup step and then unregisters itself, so each
 * registration acts once. The kind field picks the branch, and target must be the activity type
 * that branch casts to, or the cast throws a ClassCastException.
 */
package layout;

import android.Manifest;
import android.graphics.Path;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;

import app.fendetor.HpglParser;

import com.example.hpgl.HPGLViewerActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

/**
 * One-shot layout listener (also named listener.LayoutListener). Kind 4: HPGLViewerActivity, once
 * its raw view has a size, takes that size, draws the built-in outline and asks for read access
 * so the test file can be drawn. Kind 5: TakePhotoActivity, applies the crop aspect to the overlay.
 */
public final class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public OverlayLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case 4: {
                HPGLViewerActivity a = (HPGLViewerActivity) target;
                int w = a.rawImageView.getWidth();
                int h = a.rawImageView.getHeight();
                // A zero width or height means layout has not sized the view yet, so the listener
                // stays registered and tries again on the next layout pass.
                if (w == 0 || h == 0) return;
                // It is removed before drawing, so later layout passes neither redraw the outline
                // nor ask for the permission again.
                a.rawImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                a.imageWidth = w;
                a.imageHeight = h;
                // The outline is parsed at the view's measured size, so the drawn path fits the w
                // by h area it is drawn into.
                HPGLViewerActivity.drawPathToView(a.rawImageView,
                        (Path) HpglParser.loadPathFromResource(a, R.raw.hose, w, h).path, w, h);
                ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
                break;
            }
            // Every kind other than 4 ends up here, and unlike kind 4 it removes itself at once
            // without checking the overlay's size.
            default: {
                TakePhotoActivity a = (TakePhotoActivity) target;
                a.cropOverlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                a.cropOverlayView.setAspectRatio(TakePhotoActivity.aspectRatioX, TakePhotoActivity.aspectRatioY);
                break;
            }
        }
    }
}
