// Stand-in for the Sparta document builder state w0_2 kind 11 reads: the node being built. Only the members this app calls.
package document;

import java.util.ArrayList;

public class TreeBuilder {
    public Node current;
    private final ArrayList nodes = new ArrayList();

    public void addNode(Node node) {
        nodes.add(node);
        current = node;
    }
}
