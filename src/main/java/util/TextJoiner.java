package util;

/**
 * String concatenation that R8 outlined: appends both parts to the builder and returns the text.
 */
public final class TextJoiner {
    public static String join(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
