// Stand-in for the Sparta XML parser's Text node: its text, a cached offset, and the document it belongs to.
// Only the members this app calls.
package document;

public class TextNode extends Node {
    public final StringBuilder text;
    public int offset;
    public Buffer parent;

    public TextNode(String text) {
        this.text = new StringBuilder(text);
    }
}
