// Stand-in for androidx.lifecycle's SavedStateViewModelFactory under its R8 name (w0_2 kind 0):
// N = lifecycle, O = saved-state registry. Only the members this app calls.
package androidx.lifecycle;

import androidx.savedstate.SavedStateRegistry;

public abstract class q0_2 implements v0_2 {
    public Lifecycle N;
    public SavedStateRegistry O;
}
