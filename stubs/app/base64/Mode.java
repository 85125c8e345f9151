// Stand-in for the Kotlin object instance Okio's -Base64 file class reads (app.base64): only its INSTANCE.
package app.base64;

public final class Mode {
    public static final Mode INSTANCE = new Mode();
}
