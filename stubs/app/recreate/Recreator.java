// Stand-in for AppCompat's ActivityRecreator reflection handles (ActivityThread.performStopActivity with and
// without a reason) under the name ChainedRunnable uses. Nothing here recreates activities, so both stay null.
package app.recreate;

import java.lang.reflect.Method;

public final class Recreator {
    public static Method performStopWithReason;
    public static Method performStop;
}
