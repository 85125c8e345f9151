package app.dialog;

/**
 * <p>Holds a byte array together with a count.</p>
 */
public final class ByteBlock {

  public final int count;
  public final byte[] data;

  /**
   * count is stored as given and is not checked against data.length.
   */
  public ByteBlock(byte[] data, int count) {
    this.count = count;
    this.data = data;
  }
}
