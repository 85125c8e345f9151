// Stand-in for ZXing's RSS-expanded DecodedObject (package-private in zxing core) under its R8 name: the bit position
// after a decoded item. Only the members this app calls.
package b3;

public class e_2 {
    public final int position;

    public e_2(int position) {
        this.position = position;
    }
}
