/*
 * Scrolls a target automatically while a touch lingers near the view's left/right or top/bottom
 * edges. On down and move, computeScrollDelta turns each axis position into a signed speed. The
 * speed depends on how deep the touch sits inside an edge band 20% of the view's size, is shaped
 * by an AccelerateInterpolator and is clamped between density-based minimum and maximum speeds. If
 * the target can still scroll in the vertical direction, a DispatchRunnable starts either after
 * the tap timeout or at once. Up and cancel call advanceAnimation to update the ScrollState
 * timing. Nothing happens unless enabled is true.
 */
package app.widget;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import app.async.DispatchRunnable;

import h1.v0_2;

import i.w1_2;

import java.util.WeakHashMap;

public final class AutoScrollListener implements View.OnTouchListener {
    /**
     * The tap timeout is read once, when the class loads.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public boolean atEdge;
    public final float[] incrementRel;
    public final float[] maxVelocity;
    public final float[] maxVelocityRel;
    public final float[] minVelocity;
    public DispatchRunnable pendingRunnable;
    public boolean pressed;
    public final float[] relativeEdges;
    public final int tapDelay;
    public final w1_2 listView;
    public boolean delayStarted;
    public boolean enabled;
    public final int edgeType;
    public final AccelerateInterpolator interpolator;
    public boolean scrolling;
    public final ScrollState scrollState;
    public final w1_2 target;

    public AutoScrollListener(w1_2 listView) {
        ScrollState scrollState = new ScrollState();
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.lastTime = -1L;
        scrollState.accumulatedTime = 0L;
        this.scrollState = scrollState;
        this.interpolator = new AccelerateInterpolator();
        this.relativeEdges = new float[]{0.0f, 0.0f};
        this.maxVelocityRel = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.incrementRel = new float[]{0.0f, 0.0f};
        this.minVelocity = new float[]{0.0f, 0.0f};
        this.maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.target = listView;
        float displayDensity = Resources.getSystem().getDisplayMetrics().density;
        // At density 2.0 this is 1575*2+0.5 = 3150.5, so 3150 px/s, stored as 3.15 px per
        // millisecond.
        int maxVel = (int)(displayDensity * 1575.0F + 0.5F);
        this.maxVelocity[0] = (float)maxVel / 1000.0F;
        this.maxVelocity[1] = (float)maxVel / 1000.0F;
        // At density 2.0 the minimum is 630 px/s, stored as 0.63 px per millisecond.
        int minVel = (int)(displayDensity * 315.0F + 0.5F);
        this.minVelocity[0] = (float)minVel / 1000.0F;
        this.minVelocity[1] = (float)minVel / 1000.0F;

        // In computeEdgeValue, types 0 and 1 share the linear ramp. Type 1 also returns full
        // strength for a touch beyond the edge while atEdge is set.
        this.edgeType = 1;
        this.maxVelocityRel[0] = Float.MAX_VALUE;
        this.maxVelocityRel[1] = Float.MAX_VALUE;
        this.relativeEdges[0] = 0.2f;
        this.relativeEdges[1] = 0.2f;
        this.incrementRel[0] = 0.001f;
        this.incrementRel[1] = 0.001f;
        this.tapDelay = tapTimeout;
        this.scrollState.delay = 500;
        this.scrollState.duration = 500;
        this.listView = listView;
    }
    public static float clamp(float value, float min, float max) {
        // The upper bound is checked first, so if min exceeds max the result is max.
        return value > max ? max : (value < min ? min : value);
    }
    /**
     * Linear ramp inside the band: with an edge of 40, position 10 gives 1-10/40 = 0.75, and
     * position 40 or more gives 0. An edge of 0 always yields 0.
     */
    public float computeEdgeValue(float position, float edge) {
        if (edge != 0.0f) {
            switch (this.edgeType) {
                case 0, 1:
                    if (position < edge) {
                        if (position >= 0.0f)
                            return 1.0F - position / edge;
                        if (this.atEdge && this.edgeType == 1)
                            return 1.0f;
                    }
                    break;
                case 2:
                    if (position < 0.0F)
                        return position / -edge;
                    break;
            }
        }
        return 0.0f;
    }
    public float computeScrollDelta(float horizontalPos, float horizontalEnd, float verticalPos, int axis) {
        // Band width is size times 0.2, capped by maxVelocityRel, which is MAX_VALUE here and so
        // imposes no cap; a 200 px width gives 40.
        float horizontalScrollEdge = clamp(horizontalEnd * relativeEdges[axis], 0.0f, maxVelocityRel[axis]);
        // Closeness to the far edge counts as positive and closeness to the near edge as negative.
        // At x = 190 on width 200, the far distance of 10 gives 0.75 and the near distance of 190
        // gives 0, so +0.75. At x = 10 the result is -0.75.
        float strength= computeEdgeValue(horizontalEnd - horizontalPos, horizontalScrollEdge)
                - computeEdgeValue(horizontalPos, horizontalScrollEdge);
        // The default interpolator squares its input, so 0.75 becomes 0.5625, and the sign is
        // restored afterwards.
        if (strength<0.0F)strength=-(interpolator.getInterpolation(-strength));
        else  {
            if (strength>0.0F)strength=interpolator.getInterpolation(strength);
            else strength = 0.0F;
        }
        strength=clamp(strength, -1.0f, 1.0f);
        if (strength == 0.0F) {
            return 0;
        } else {
            // Speed is the target size times 0.001 times strength, clamped into the
            // minimum–maximum range. A 1000 px target with 0.5625 gives 0.5625, which is raised to
            // the 0.63 minimum at density 2.0.
            horizontalEnd = verticalPos * incrementRel[axis];
            horizontalPos = minVelocity[axis];
            horizontalScrollEdge = maxVelocity[axis];
            if (strength>0.0f)verticalPos = clamp(horizontalEnd * strength, horizontalPos, horizontalScrollEdge);
            else  verticalPos = -clamp(-horizontalEnd * strength, horizontalPos, horizontalScrollEdge);
            return verticalPos;
        }
    }
    public void advanceAnimation() {
        // While scrolling is set, only atEdge is cleared. Otherwise the time since startTime is
        // clamped into 0..duration, so 700 ms with a 500 ms duration counts as 500.
        if (this.scrolling) {
            this.atEdge = false;
        } else {
            long lastTime = AnimationUtils.currentAnimationTimeMillis();
            ScrollState scrollState = this.scrollState;
            long time = (long)(int)(lastTime - scrollState.startTime);
            int duration = scrollState.duration;
            long clampedTime;
            if (time > duration) {
                clampedTime = (long)duration;
            } else if (time >= 0L) {
                clampedTime = (long)((int)time);
            } else {
                clampedTime = (long)0;
            }

            scrollState.elapsed = (int)clampedTime;
            scrollState.value = scrollState.computeValue(lastTime);
            scrollState.lastTime = lastTime;
        }
    }
    public boolean canScrollInDirection() {
        ScrollState state = this.scrollState;
        float dist = state.verticalVelocity;
        // Yields +1 or -1 from the vertical speed; a speed of 0 gives 0/0 = NaN, which casts to 0
        // and so returns false.
        int sign = (int)(dist / Math.abs(dist));
        dist = state.horizontalVelocity;

        Math.abs(dist);
        if (sign != 0) {
            w1_2 listView = this.listView;
            int itemCount = listView.getCount();
            if(itemCount==0)return false;
            int childCount = listView.getChildCount();
            int firstPos = listView.getFirstVisiblePosition();
            // Downward scrolling is possible while items remain below the last visible child or
            // that child extends past the bottom. Upward scrolling mirrors this at the top.
            if(sign>0){
                return (firstPos+childCount) < (itemCount)
                        || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
            }else if(sign<0){
                return    (firstPos>0 )
                        || listView.getChildAt(0).getTop()<0;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        if(enabled){
            int action=event.getActionMasked();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN resets its flags and then falls through to share the MOVE
                    // handling.
                    pressed=true;
                    delayStarted=false;
                case MotionEvent.ACTION_MOVE:
                    // The touched view's size sets the edge band, while the target's size scales
                    // the speed.
                    float dx = computeScrollDelta(event.getX(), (float)v.getWidth(), (float)target.getWidth(), 0);
                    float dy = computeScrollDelta(event.getY(), (float)v.getHeight(), (float)target.getHeight(), 1);
                    scrollState.horizontalVelocity = dx;
                    scrollState.verticalVelocity = dy;
                    // Stops when a scroll is already under way or the target cannot move in the
                    // requested direction.
                    if (atEdge||!canScrollInDirection())return false;
                    if (pendingRunnable==null)pendingRunnable=new DispatchRunnable(9,this);
                    atEdge=true;scrolling=true;
                    // The first start waits for the tap timeout, so a quick tap is not turned into
                    // a scroll; later moves run the runnable straight away.
                    if (!delayStarted&&tapDelay>0){
                        // initialises the view helper class before posting
                        WeakHashMap ignored = v0_2.a;
                        target.postOnAnimationDelayed(pendingRunnable,tapDelay);
                    }
                    else  pendingRunnable.run();
                    delayStarted=true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    advanceAnimation();
                    break;
            }
        }
        // Always returns false, so the view still gets every touch event for its own handling.
        return false;
    }
}
