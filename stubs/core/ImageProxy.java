// Stand-in for CameraX's ImageProxy under the name w0_2 uses. Only the members it calls.
package core;

public interface ImageProxy {
    ImageInfo getImageInfo();

    void close();
}
