// Stand-in for a CameraX camera2 quirk class, used by CameraCompat only as a lookup key.
package cameraquirks;

public class AeModeQuirk {
}
