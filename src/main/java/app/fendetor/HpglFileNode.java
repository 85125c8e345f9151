/*
 * Named node of the category tree, holding child nodes and an optional file. Its parent link
 * starts null, and FileListAdapter follows that link to work out indentation depth.
 */
package app.fendetor;

import java.util.ArrayList;

public final class HpglFileNode {
    public final ArrayList<HpglFileNode> children;
    public HpglFileInfo file;
    public final String name;
    public HpglFileNode parent;
    public HpglFileNode( String name) {
        this.name = name;
        this.children = new ArrayList();
        this.parent = null;
    }
}
