// Stand-in for androidx.core's ContentInfoCompat under its R8 name: a wraps the content. Only the members this app calls.
package h1;

public final class g_2 {
    public final f a;

    public g_2(f a) {
        this.a = a;
    }
}
