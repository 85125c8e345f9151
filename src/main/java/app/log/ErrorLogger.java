/*
 * Two names for one action: both end in printStackTrace to standard error, and nothing is
 * rethrown.
 */
package app.log;

/** Prints the stack trace of an exception that was caught and otherwise ignored. */
public final class ErrorLogger {
    public static void log(Throwable e) {
        e.printStackTrace();
    }

    /** The name DeviceThread uses for log. */
    public static void report(Throwable e) {
        log(e);
    }
}
