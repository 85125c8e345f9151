// Stand-in for CameraX's ImageInfo under the name w0_2 uses (type only).
package core;

public interface ImageInfo {
}
