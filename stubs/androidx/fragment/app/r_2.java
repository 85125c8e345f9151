// Stand-in for an R8 merged class placed in androidx.fragment.app: the file manager's selection-change
// listener (its call was optimised away, so only the constructor is used). Only the members this app calls.
package androidx.fragment.app;

public final class r_2 {
    public r_2(Object host) {
    }

    /** R8 throw outline (DialogController, w0_2 kind 1): always throws IllegalArgumentException(message). */
    public static void r(String message) {
        throw new IllegalArgumentException(message);
    }

    /** R8 throw outline (w0_2 kind 7): always throws IllegalStateException(message). */
    public static void t(String message) {
        throw new IllegalStateException(message);
    }
}
