package app.fendetor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ui.TapTracker;

/**
 * Touch listener shared by several views; the mode selects what the target is.
 * Modes 0 and 1 forward events to a GestureDetector, any other mode reports
 * taps to a TapTracker.
 */
public final class TouchHandler implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                GestureDetector gd = (GestureDetector) target;
                gd.onTouchEvent(event);
                return true;
                
            case 1:
                GestureDetector sgd = (GestureDetector) target;
                sgd.onTouchEvent(event);
                return true;
                
            default: // TapTracker callback
                TapTracker tracker = (TapTracker) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = System.currentTimeMillis() - tracker.lastTapTime;
                    // Only a tap within 300 ms of the previous one counts as a repeated tap
                    if (elapsed < 0 || elapsed > 300) {
                        // A tap more than 300 ms after the previous one, or timed before it if the
                        // clock moved back, has repeatedTap cleared before onTap runs.
                        tracker.repeatedTap = false;
                    }
                    tracker.onTap();
                    // Set only after onTap, so the next tap sees true if it lands within 300 ms.
                    tracker.repeatedTap = true;
                    tracker.lastTapTime = System.currentTimeMillis();
                }
                // Returning false leaves the event unconsumed.
                return false;
        }
    }
}
