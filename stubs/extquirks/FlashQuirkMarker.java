// Stand-in for a CameraX device quirk class, used by CameraCompat only as a lookup key.
package extquirks;

public class FlashQuirkMarker {
}
