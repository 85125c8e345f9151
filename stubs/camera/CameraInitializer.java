// Stand-in for CameraX's CameraX instance (the object ProcessCameraProvider initializes) under the name
// TakePhotoActivity uses. The camera behind it is the platform's legacy android.hardware.Camera.
package camera;

import android.content.Context;

public class CameraInitializer {
    public final Context context;

    public CameraInitializer(Context context) {
        this.context = context.getApplicationContext();
    }
}
