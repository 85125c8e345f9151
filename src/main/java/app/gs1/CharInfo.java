package app.gs1;

/**
 * A decoded character.
 */
public final class CharInfo
        extends b3.e_2 {
    public final char delimiter;

    /**
     * newPos goes to the b3.e_2 constructor; delimiter is stored unchanged.
     */
    public CharInfo(char delimiter, int newPos) {
        super(newPos);
        this.delimiter = delimiter;
    }
}
