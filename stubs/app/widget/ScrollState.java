// Stand-in for androidx.core's AutoScrollHelper.ClampedScroller under the name AutoScrollListener uses: delay is the
// ramp-up time, lastTime the stop time (-1 while running), elapsed the ramp-down time, value the position at the stop,
// accumulatedTime the time of the last scroll step. Only the members this app calls.
package app.widget;

public final class ScrollState {
    public long startTime, lastTime, accumulatedTime;
    public int delay, duration, elapsed;
    public float value, verticalVelocity, horizontalVelocity;

    /**
     * Position on the speed curve, 0 to 1: it ramps from 0 to 0.5 (full speed) over delay ms after the start,
     * and after a stop from 1 - value to 1 (standstill) over elapsed ms.
     */
    public float computeValue(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (lastTime < 0 || time < lastTime) {
            return 0.5f * fraction(time - startTime, delay);
        }
        return (1f - value) + value * fraction(time - lastTime, elapsed);
    }

    private static float fraction(long part, int whole) {
        // A zero or negative duration gives 1 here, while androidx divides by it, so at zero
        // elapsed time it yields NaN.
        if (whole <= 0) {
            return 1f;
        }
        return Math.min(1f, Math.max(0f, part / (float) whole));
    }
}
