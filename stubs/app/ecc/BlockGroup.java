// Stand-in for ZXing's DataMatrix Version.ECB (private in zxing core): count blocks of dataCodewords data codewords.
// Only the members this app calls.
package app.ecc;

public final class BlockGroup {
    public final int count;
    public final int dataCodewords;

    /** The third argument is the R8 class id of the merged class this came from; it carries no state. */
    public BlockGroup(int count, int dataCodewords, int classId) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
