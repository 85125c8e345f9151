// Stand-in for an R8 string-concatenation outline. Only the members this app calls.
package text;

public final class StringUtils {
    public static String concat(String text, int value) {
        return text + value;
    }
}
