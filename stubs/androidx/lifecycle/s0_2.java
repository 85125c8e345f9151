// Stand-in for androidx.lifecycle's ViewModel under its R8 name (w0_2 kind 0): b = clear(). Only the members this app calls.
package androidx.lifecycle;

public class s0_2 {
    /** Called when the model is replaced in its store; a plain model holds nothing to release. */
    public void b() {
    }
}
