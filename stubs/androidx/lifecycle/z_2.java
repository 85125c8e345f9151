// Stand-in for androidx.lifecycle's LiveData under its R8 name (DispatchRunnable kind 3, the post-value runnable):
// a = data lock, f = pending data, k = NOT_SET, i = setValue. Only the members this app calls.
package androidx.lifecycle;

public class z_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;
    private volatile Object value = k;

    /**
     * Only the value is stored here. LiveData.setValue also requires the main thread and notifies
     * its observers.
     */
    public void i(Object newValue) {
        value = newValue;
    }
}
