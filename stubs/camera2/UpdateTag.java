// Stand-in for the class CameraX's camera2 code uses only as a completer debug tag.
package camera2;

public class UpdateTag {
}
