/*
 * Holds decoded text and the position passed to b3.e_2. The first constructor sets hasValue to
 * false and value to 0; the second stores both.
 */
package app.gs1;

/**
 * Decoded text with an optional remaining value.
 */
public final class StringInfo
        extends b3.e_2 {
    public final String text;

    public final int value;
    public final boolean hasValue;

    public StringInfo(String text, int newPosition) {
        super(newPosition);
        this.text = text;
        this.hasValue = false;
        this.value = 0;
    }

    public StringInfo(int newPosition, int value, String text) {
        super(newPosition);
        this.hasValue = true;
        this.value = value;
        this.text = text;
    }
}
