// Stand-in for CameraX's OpenGlRenderer under the name DispatchTask uses. Only the members it calls.
package processing;

import java.util.HashMap;

public class GlRenderer {
    public static final Object NO_OUTPUT_SURFACE = new Object();
    public final HashMap outputSurfaceMap = new HashMap();
    public int textureId;
    public boolean initialized;
    public Thread glThread;

    public void checkInitialized(boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(expected ? "OpenGlRenderer is not initialized" : "OpenGlRenderer is already initialized");
        }
    }

    public void checkGlThread() {
        if (glThread != Thread.currentThread()) {
            throw new IllegalStateException("Method call must be called on the GL thread.");
        }
    }
}
