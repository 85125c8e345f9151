// Stand-in for ZXing's FormatException under the name w0_2 uses (unchecked here, because the copied decoders declare
// it under a second name, v3.f, which extends this class). Only the members this app calls.
package decode;

public class FormatException extends RuntimeException {
    public static FormatException getInstance() {
        return new FormatException();
    }
}
