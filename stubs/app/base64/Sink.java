// Stand-in for Okio's Sink (app.base64, the app's merged copy of Okio): only the members this app calls.
package app.base64;

import java.io.IOException;

public interface Sink {
    Throttle timeout();

    void write(Buffer source, long byteCount) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
