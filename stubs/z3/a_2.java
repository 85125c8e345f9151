// Stand-in for ZXing's BitArray under the R8 name the gs1 decoders use (L = size); the same array as bits.BitSource,
// which w0_2.h reads. Only the members this app calls.
package z3;

public class a_2 extends bits.BitSource {
    public int L;
}
