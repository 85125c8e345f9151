/*
 * Makes one static call on the controller it is given; passing null throws a NullPointerException
 * before anything changes.
 */
package insets;

import android.view.WindowInsetsController;

/**
 * API 30 call that R8 outlined: hidden system bars come back for a moment on a swipe from the edge.
 */
public final class WindowHelper {
    public static void applyInsets(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
