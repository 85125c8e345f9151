package util;

/** String concatenation that R8 outlined (HPGLExplorerActivity's file header): returns the three parts joined. */
public final class StringUtil {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
