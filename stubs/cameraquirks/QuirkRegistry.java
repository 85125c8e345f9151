// Stand-in for CameraX's camera2 DeviceQuirks under the name CameraCompat uses: get returns the quirk of that
// class, or null; this device has none.
package cameraquirks;

public final class QuirkRegistry {
    public static final QuirkRegistry current = new QuirkRegistry();

    public Object get(Class quirkClass) {
        return null;
    }
}
