// Stand-in for CameraX's Threads.checkMainThread and Preconditions.checkState under the name DispatchTask uses: the
// same helpers as app.support.Util.checkState (inherited) and utils.Util.assertMainThread.
package threads;

public final class Util extends app.support.Util {
    public static void checkMainThread() {
        utils.Util.assertMainThread();
    }
}
