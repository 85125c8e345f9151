// Stand-in for Okio's -Util checkOffsetAndCount under the name WrappedSink uses. Only the members this app calls.
package app.util;

public final class Util {
    /** Throws ArrayIndexOutOfBoundsException unless [offset, offset + count) lies within size. */
    public static void checkBounds(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + count);
        }
    }
}
