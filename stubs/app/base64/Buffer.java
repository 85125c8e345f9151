// Stand-in for Okio's Buffer (app.base64): its byte count and its first segment. Only the members this app calls.
package app.base64;

public class Buffer {
    public long size;
    public Segment head;
}
