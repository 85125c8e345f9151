// Stand-in for the Sparta XML parser's default ParseLog under the name w0_2 kind 11 uses.
package document;

public class Config {
    public static final Config DEFAULT = new Config();
}
