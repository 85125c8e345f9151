// Stand-in for Okio's ByteString (encodeUtf8 and its data array) under the names app.base64.Base64 uses.
// Only the members this app calls.
package app.bytes;

import java.nio.charset.StandardCharsets;

public final class ByteSequence {
    public final byte[] data;

    private ByteSequence(byte[] data) {
        this.data = data;
    }

    public static ByteSequence fromString(String text) {
        return new ByteSequence(text.getBytes(StandardCharsets.UTF_8));
    }
}
