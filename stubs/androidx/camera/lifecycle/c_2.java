// Stand-in for an R8 merged lambda holder placed in androidx.camera.lifecycle: (kind, L) where L is the
// captured object (the HPGL explorer for its category-click callback). Only the members this app calls.
package androidx.camera.lifecycle;

public class c_2 {
    public final int kind;
    public final Object L;

    public c_2(int kind, Object L) {
        this.kind = kind;
        this.L = L;
    }

    /**
     * Kind 0: ProcessCameraProvider.getInstance's transform. Keeps the initialized CameraX and the app
     * context (L is the calling context) in the provider f.e and returns the provider.
     */
    public Object apply(Object cameraX) {
        f.e.cameraX = cameraX;
        f.e.context = ((android.content.Context) L).getApplicationContext();
        return f.e;
    }
}
