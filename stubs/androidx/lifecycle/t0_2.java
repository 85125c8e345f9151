// Stand-in for androidx.lifecycle's ViewModelProvider VIEW_MODEL_KEY (a CreationExtras key) under its R8 name.
// Only the members this app calls.
package androidx.lifecycle;

public class t0_2 {
    public static final t0_2 L = new t0_2();
}
