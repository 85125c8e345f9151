// Stand-in for ZXing's BitArray under the name w0_2 (the copied RSS-expanded GeneralAppIdDecoder) uses, which reads
// size as a field; z3.a_2 is the same array under the gs1 decoders' name. Only the members this app calls.
package bits;

public class BitSource {
    public int size;
    private boolean[] bits;

    public boolean get(int index) {
        return bits[index];
    }
}
