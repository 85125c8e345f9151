// Stand-in for CameraX's TakePictureRequest under the name DispatchTask uses: where and to whom the result of one
// capture is delivered.
package capture;

import java.util.concurrent.Executor;

import androidx.camera.lifecycle.e_2;

public class PictureRequest {
    public Executor callbackExecutor;
    public e_2 callback;
}
