// Stand-in for CameraX's ProcessCameraProvider under its R8 name f (e = the process instance, a = its lock,
// b = the CameraX initialize future). The device behind it is the platform's legacy android.hardware.Camera
// (ShadowCamera under Robolectric): binding picks the camera with the requested CameraX lens facing
// (0 front, 1 back) and fails when the device has none.
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.Camera;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import camera.CaptureUseCase;
import camera.PreviewUseCase;
import future.ResultFuture;

public final class f {
    public static final f e = new f();
    public final Object a = new Object();
    public ResultFuture b;
    public Object cameraX;
    public Context context;
    public final ArrayList<Object> useCases = new ArrayList<>();

    /**
     * The owner is ignored and the thread is not checked here, so the use cases stay bound
     * whatever the owner's lifecycle does. CameraX ties the binding to that lifecycle and throws
     * IllegalStateException off the main thread.
     */
    public void bindToLifecycle(LifecycleOwner owner, int lensFacing, PreviewUseCase preview, CaptureUseCase capture) {
        int facing = lensFacing == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                preview.cameraId = id;
                capture.cameraId = id;
                capture.lensFacing = facing;
                useCases.add(preview);
                useCases.add(capture);
                return;
            }
        }
        throw new IllegalArgumentException("No available camera can be found with lens facing " + lensFacing);
    }

    public void unbindAll() {
        for (Object useCase : useCases) {
            if (useCase instanceof PreviewUseCase) {
                ((PreviewUseCase) useCase).cameraId = -1;
            } else {
                ((CaptureUseCase) useCase).cameraId = -1;
            }
        }
        useCases.clear();
    }
}
