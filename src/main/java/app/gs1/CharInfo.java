package app.gs1;

/**
 * A decoded character.
 */
public final class CharInfo
        extends b3.e_2 {
    public final char value;

    /**
     * newPosition goes to the b3.e_2 constructor; value is stored unchanged.
     */
    public CharInfo(char value, int newPosition) {
        super(newPosition);
        this.value = value;
    }
}
