// Stand-in for Okio's Segment (app.base64): bytes data[pos..limit) and the next segment of the buffer.
// Only the members this app calls.
package app.base64;

public class Segment {
    public final byte[] data = new byte[8192];
    public int pos;
    public int limit;
    public Segment next;

    /** Unlinks this segment and returns the one after it, or null if it was the last. */
    public Segment pop() {
        // No prev link is updated here, unlike Okio's circular segment list, where pop also
        // rejoins the neighbours.
        Segment result = next;
        next = null;
        return result;
    }
}
