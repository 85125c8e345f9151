// Stand-in for androidx.lifecycle's Lifecycle under its R8 name (w0_2 kind 0, only a type here).
package androidx.lifecycle;

public class o_2 {
}
