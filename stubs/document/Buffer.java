// Stand-in for the Sparta XML parser's Document under the name w0_2 kind 11 uses: the source file, its observers
// (entries) and its system id (name). Only the members this app calls.
package document;

import java.util.Vector;

public class Buffer {
    public Object file;
    public Vector entries;
    public String name;

    /** Tells the observers that the document changed. */
    public void flush() {
        if (entries != null) {
            for (Object entry : entries) {
                if (entry instanceof Runnable) {
                    ((Runnable) entry).run();
                }
            }
        }
    }
}
