// Stand-in for androidx.lifecycle's ViewModelProvider.Factory under its R8 name (w0_2 kind 0):
// j = create(Class), m = create(Class, CreationExtras). Only the members this app calls.
package androidx.lifecycle;

import extras.CreationExtras;

public interface v0_2 {
    s0_2 j(Class modelClass);

    s0_2 m(Class modelClass, CreationExtras extras);
}
