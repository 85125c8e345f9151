/*
 * Passes buffered bytes to a destination in one of two ways, chosen by kind. Kind 0 forwards every
 * call to another WrappedSink held in second and brackets each call with enter and hasDeadline on
 * the Timeout in first. Any other kind writes segments straight to the OutputStream in first and
 * calls acquire on the Throttle in second before each one. Writes consume the Buffer: segments are
 * advanced, and once emptied they are popped from its head and returned to SegmentPool.
 */
package app.base64;

import java.io.IOException;
import java.io.OutputStream;

import app.util.Util;

public final class WrappedSink implements Sink {

    /** 0: wraps another sink with a timeout; otherwise writes to an OutputStream. */
    public final int kind;
    /**
     * Holds the Timeout for kind 0 and the OutputStream otherwise.
     */
    public final Object first;
    /**
     * Holds the delegate WrappedSink for kind 0 and the Throttle otherwise.
     */
    public final Object second;

    public WrappedSink(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Throttle timeout() {
        switch (this.kind) {
            case 0:
                // The Timeout is returned as a Throttle, so it must be one.
                return (Timeout) this.first;
            default:
                return (Throttle) this.second;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            case 0:
                Timeout timeout = (Timeout) this.first;
                // Each delegate call is bracketed by enter and hasDeadline. An IOException is
                // wrapped by newTimeoutException when hasDeadline returns true; other throwables
                // pass through after hasDeadline runs; a call that succeeds still throws when
                // hasDeadline returns true.
                timeout.enter();
                try {
                    try {
                        ((WrappedSink) this.second).close();
                    } catch (IOException e) {
                        throw timeout.hasDeadline() ? timeout.newTimeoutException(e) : e;
                    }
                } catch (Throwable th) {
                    timeout.hasDeadline();
                    throw th;
                }
                if (timeout.hasDeadline()) {
                    throw timeout.newTimeoutException(null);
                }
                return;
            default:
                ((OutputStream) this.first).close();
                return;
        }
    }

    @Override
    public final void flush() throws IOException {
        switch (this.kind) {
            case 0:
                Timeout timeout = (Timeout) this.first;
                // Uses the same bracketing as close.
                timeout.enter();
                try {
                    try {
                        ((WrappedSink) this.second).flush();
                    } catch (IOException e) {
                        throw timeout.hasDeadline() ? timeout.newTimeoutException(e) : e;
                    }
                } catch (Throwable th) {
                    timeout.hasDeadline();
                    throw th;
                }
                if (timeout.hasDeadline()) {
                    throw timeout.newTimeoutException(null);
                }
                return;
            default:
                ((OutputStream) this.first).flush();
                return;
        }
    }

    @Override
    public final void write(Buffer buffer, long byteCount) throws IOException {
        switch (this.kind) {
            case 0:
                // checkBounds receives the buffer size, 0 and byteCount before anything is
                // written.
                Util.checkBounds(buffer.size, 0L, byteCount);
                while (byteCount > 0) {
                    long toWrite = 0;
                    // The head is read afresh on each pass because the delegate's write consumes
                    // the bytes it takes from the front of the buffer.
                    Segment segment = buffer.head;
                    // Collect whole segments up to 64 KiB, but never more than requested
                    while (toWrite < 65536) {
                        // With 8192-byte segments and byteCount 100000, eight segments reach 65536
                        // and go out under one enter; the next pass sends the remaining 34464.
                        toWrite += segment.limit - segment.pos;
                        if (toWrite >= byteCount) {
                            toWrite = byteCount;
                            break;
                        }
                        segment = segment.next;
                    }
                    Timeout timeout = (Timeout) this.first;
                    timeout.enter();
                    try {
                        try {
                            ((WrappedSink) this.second).write(buffer, toWrite);
                        } catch (IOException e) {
                            throw timeout.hasDeadline() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        timeout.hasDeadline();
                        throw th;
                    }
                    if (timeout.hasDeadline()) {
                        throw timeout.newTimeoutException(null);
                    }
                    byteCount -= toWrite;
                }
                return;
            default:
                Util.checkBounds(buffer.size, 0L, byteCount);
                while (byteCount > 0) {
                    ((Throttle) this.second).acquire();
                    Segment segment = buffer.head;
                    // At most one segment is written per pass: for byteCount 10000 with 8192
                    // readable bytes in the head, 8192 go out first and that segment is recycled,
                    // then 1808 come from the next one.
                    int count = (int) Math.min(byteCount, segment.limit - segment.pos);
                    ((OutputStream) this.first).write(segment.data, segment.pos, count);
                    int newPos = segment.pos + count;
                    segment.pos = newPos;
                    long written = count;
                    byteCount -= written;
                    buffer.size -= written;
                    // A segment is popped and recycled only once all its bytes are written; a
                    // partly used segment stays at the head with pos advanced.
                    if (newPos == segment.limit) {
                        buffer.head = segment.pop();
                        SegmentPool.recycle(segment);
                    }
                }
                return;
        }
    }

    @Override
    public String toString() {
        // Names the delegate for kind 0 and the stream otherwise.
        switch (this.kind) {
            case 0:
                return "AsyncTimeout.sink(" + this.second + ")";
            default:
                return "sink(" + this.first + ")";
        }
    }
}
