// Stand-in for ZXing's NotFoundException under the R8 name the gs1 decoders use; the same exception as
// decode.ChecksumException. Only the members this app calls.
package v3;

public class i_2 extends decode.ChecksumException {
    public static final i_2 M = new i_2();
}
