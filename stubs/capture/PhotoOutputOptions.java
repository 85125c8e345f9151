// Stand-in for CameraX's ImageCapture.OutputFileOptions under the name TakePhotoClickListener uses: the file
// the photo is written to.
package capture;

import java.io.File;

public class PhotoOutputOptions {
    public final File file;

    public PhotoOutputOptions(File file) {
        this.file = file;
    }
}
