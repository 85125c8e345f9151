// Stand-in for ZXing's RSS-expanded BlockParsedResult (package-private in zxing core): the decoded
// information of a block, and whether decoding finished with it. Only the members this app calls.
package support;

public final class DecodeResult {
    public final Object value;
    public final boolean finished;

    public DecodeResult(Object value, boolean finished) {
        this.value = value;
        this.finished = finished;
    }
}
