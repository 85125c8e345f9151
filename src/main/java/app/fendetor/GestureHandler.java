/*
 * Turns detected gestures into actions on one target, with the fixed mode choosing its type: in
 * mode 0 a confirmed single tap finishes an HPGLFullScreenActivity, and in mode 1 a double tap
 * toggles a MyImageView between its minimum and maximum zoom. Each override casts target by mode,
 * so a mismatched target throws ClassCastException; other modes get the base listener's behavior.
 */
package app.fendetor;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.example.hpgl.HPGLFullScreenActivity;
import com.example.moshiimage.MyImageView;

/**
 * GestureDetector listener shared by several targets; the mode selects what the target is.
 * Mode 0 is an HPGLFullScreenActivity, mode 1 a MyImageView.
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public GestureHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        switch (mode) {
            case 0:
                return true;
            default:
                return super.onDown(e);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (mode) {
            case 0: // Fullscreen mode
                ((HPGLFullScreenActivity) target).finish();
                return true;
            default:
                return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (mode) {
            case 1: // MyImageView
                MyImageView imageView = (MyImageView) target;
                float x = e.getX();
                float y = e.getY();

                // Reset when zoomed, otherwise zoom in to the maximum scale around the tap
                if (imageView.getScale() != imageView.minScale) {
                    // Any scale other than minScale counts as zoomed, so this puts back the matrix
                    // held in savedMatrix.
                    imageView.drawMatrix.set(imageView.savedMatrix);
                } else {
                    // The factor maxScale / current scale lands exactly on maxScale, e.g. current
                    // 1.0 and max 3.0 post a 3x scale pivoted at the tap point.
                    imageView.drawMatrix.postScale(
                            imageView.maxScale / imageView.getScale(),
                            imageView.maxScale / imageView.getScale(), x, y);
                }

                // drawMatrix was changed in place, so it is passed back here for the view to draw
                // with it.
                imageView.setImageMatrix(imageView.drawMatrix);

                return super.onDoubleTap(e);
            default:
                return super.onDoubleTap(e);
        }
    }
}
