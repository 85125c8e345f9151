// Stand-in for Okio's Timeout (named Throttle in app.base64, the app's merged copy of Okio): only the
// members this app calls.
package app.base64;

import java.io.IOException;
import java.io.InterruptedIOException;

public class Throttle {
    /** Called before each write; fails when the writing thread was interrupted. */
    public void acquire() throws IOException {
        // Only interruption is checked here, whereas Okio's Timeout also throws once a set
        // deadline has passed.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
    }
}
