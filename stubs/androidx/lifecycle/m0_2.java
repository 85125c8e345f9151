// Stand-in for androidx.lifecycle's LegacySavedStateHandleController under its R8 name (w0_2 kind 0).
// Only the members this app calls.
package androidx.lifecycle;

import androidx.savedstate.SavedStateRegistry;

public final class m0_2 {
    /** Attaches a model's saved-state handles to the registry; models here keep none, so nothing is attached. */
    public static void a(s0_2 viewModel, SavedStateRegistry registry, Lifecycle lifecycle) {
    }
}
