package app.base64;

import app.bytes.ByteSequence;

/**
 * Base64 alphabets.
 */
public abstract class Base64 {
    /** The standard Base64 alphabet as bytes. */
    public static final byte[] STANDARD_ALPHABET;

    static {
        // Reading Mode.INSTANCE forces Mode to be initialized before the alphabets are built.
        Mode mode = Mode.INSTANCE;
        STANDARD_ALPHABET = ByteSequence.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // URL-safe alphabet; the result is not kept
        ByteSequence.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }

}
