// Stand-in for CameraX's DeferrableSurface under the name DispatchTask uses. Only the members it calls.
package impl;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger usedCount = new AtomicInteger();
    public final Object lock = new Object();
    public Future terminationFuture;
    public boolean closed;
    public int useCount;

    public void logCounts(int active, int used, String message) {
        Log.d("DeferrableSurface", message + "[total_surfaces=" + active + ", used_surfaces=" + used + "](" + this + "}");
    }
}
