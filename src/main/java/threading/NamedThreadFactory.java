/*
 * Every thread it makes gets the name InactivityTimer, which keeps it recognisable in thread
 * dumps. The kind given at construction decides daemon status for every thread the factory makes.
 */
package threading;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory for the scanner's inactivity timer (w0_2 kind 10). Kind 1 makes daemon threads, so a pending
 * timeout never keeps the process alive.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "InactivityTimer");
        // Any kind other than 1 gives ordinary non-daemon threads, and those keep the process
        // alive until they end.
        thread.setDaemon(kind == 1);
        return thread;
    }
}
