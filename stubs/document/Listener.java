// Stand-in for a Sparta XML parser helper object the document builder creates (only its constructor is called).
package document;

public class Listener {
    public Listener() {
    }
}
