// Stand-in for ZXing's FormatException under the R8 name the gs1 decoders use; the same exception as
// decode.FormatException. Only the members this app calls.
package v3;

public class f extends decode.FormatException {
    public static f a() {
        return new f();
    }
}
