// Stand-in for the Sparta XML parser's ParseHandler character callback under the name w0_2 implements.
package document;

public interface Sink {
    void a(char[] chars, int length);
}
