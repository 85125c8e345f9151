// Stand-in for RecyclerView's FastScroller (DispatchRunnable kind 4 is its hide runnable): the show/hide animator and
// its state (1 showing, 2 shown, 3 hiding). Only the members this app calls.
package app.scrollbar;

import android.animation.ValueAnimator;

public class ScrollbarController {
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public int animationState;
}
