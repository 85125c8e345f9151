/*
 * A Runnable that holds one scan activity. When run on any thread, it hands that activity's finish
 * call to the activity's UI thread.
 */
package tasks;

import com.example.zxing.CaptureActivity;

/**
 * The scanner's inactivity timeout (scheduled by w0_2 kind 10): when it runs, the scan screen closes.
 */
public final class TimeoutTask implements Runnable {
    private final CaptureActivity activity;

    public TimeoutTask(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the timer thread; the activity is finished on its own thread.
        activity.runOnUiThread(activity::finish);
    }
}
