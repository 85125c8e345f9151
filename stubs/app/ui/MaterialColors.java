// Stand-in for Okio's AsyncTimeout.awaitTimeout() (merged into app.ui.MaterialColors): only the
// member this app calls.
package app.ui;

import app.base64.Timeout;

public final class MaterialColors {
    /**
     * Waits for the next expired timeout; call it holding the Timeout.class lock. Nothing here
     * schedules timeouts, so after a minute idle it returns the queue head, which tells the
     * watchdog (SocketThread kind 0) to stop.
     */
    public static Timeout takeNext() throws InterruptedException {
        Timeout.class.wait(60000);
        return Timeout.current;
    }
}
