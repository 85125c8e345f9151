// Stand-in for Okio's AsyncTimeout (WrappedSink calls it Timeout, SocketThread kind 0, the watchdog,
// called it TaskWorker): only the members this app calls.
package app.base64;

import java.io.IOException;
import java.io.InterruptedIOException;

public class Timeout extends Throttle {
    /** Head of the watchdog queue; the watchdog ends when MaterialColors.takeNext() returns it. */
    public static Timeout current;

    /** Set by execute() when the watchdog found this timeout expired. */
    private volatile boolean expired;

    /** Starts a timed operation. */
    public void enter() {
        // Nothing is scheduled here: Okio's AsyncTimeout.enter queues itself for its watchdog,
        // while here only execute() sets expired.
        expired = false;
    }

    /** Ends a timed operation: true if it expired meanwhile. */
    public boolean hasDeadline() {
        return expired;
    }

    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /** Run by the watchdog when the timeout expires. */
    public void execute() {
        expired = true;
    }
}
