// Stand-in for the Sparta XML parser's built Document as w0_2 kind 11 prints it (label = its system id).
package document;

public class Document {
    public String label;
}
