// Stand-in for ZXing's RSS-expanded CurrentParsingState (package-private in zxing core): the bit position and the
// encodation mode (1 numeric, 2 alphanumeric, 3 ISO/IEC 646). Only the members this app calls.
package state;

public final class BlockGroup {
    public int position;
    public int mode;

    /** The argument is the R8 class id of the merged class this came from; it carries no state. */
    public BlockGroup(int classId) {
    }
}
