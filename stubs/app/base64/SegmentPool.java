// Stand-in for Okio's SegmentPool (app.base64). Only the members this app calls.
package app.base64;

public final class SegmentPool {
    /** Takes back a segment that has been read through: it is emptied and unlinked. */
    public static void recycle(Segment segment) {
        // Okio throws IllegalArgumentException for a segment that is still linked, while this
        // unlinks it instead.
        segment.pos = 0;
        segment.limit = 0;
        segment.next = null;
    }
}
