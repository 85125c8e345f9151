// Stand-in for the ZXing exception w0_2.c declares (in the copied RSS-expanded decoder that role is
// NotFoundException; v3.i_2 is the same exception under the gs1 decoders' name). Unchecked, like decode.FormatException.
package decode;

public class ChecksumException extends RuntimeException {
}
