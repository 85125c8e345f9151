// Stand-in for CameraX's DeviceQuirks (camera-extensions) under the name CameraCompat uses: get returns the
// quirk of that class, or null; this device has none.
package extquirks;

public final class QuirkLookup {
    public static final QuirkLookup current = new QuirkLookup();

    public Object get(Class quirkClass) {
        return null;
    }
}
