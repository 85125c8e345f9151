/*
 * Holds two references plus a kind. As a Resolver it finishes the future it is handed before
 * returning, which SupportUtils.createFuture allows because the completer is fully wired before
 * the resolver runs.
 */
package androidx.camera.lifecycle;

import concurrent.Completer;
import concurrent.Resolver;

import control.OnItemChangedListener;

/**
 * R8-merged holder (L, kind, M).
 * Kind 0: CameraX's initialize resolver for ProcessCameraProvider (L = the provider f, M = the
 * CameraX instance). The stand-in camera needs no start-up, so the future completes at once with
 * the CameraX instance.
 * Kind 1: MainActivity's crop-shape spinner listener (L = MainActivity, M = its CustomSpinner);
 * CustomSpinner.handleItemChange holds the body.
 */
public final class d_2 implements Resolver, OnItemChangedListener {
    public final Object L;
    public final int kind;
    public final Object M;

    public d_2(Object l, int kind, Object m) {
        L = l;
        this.kind = kind;
        M = m;
    }

    @Override
    public Object g(Completer completer) {
        // The future resolves with M before g returns, and the returned string becomes the
        // completer's tag.
        completer.set(M);
        return "CameraX-initialize";
    }
}
