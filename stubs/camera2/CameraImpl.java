// Stand-in for CameraX's Camera2CameraImpl under the name DispatchTask uses. Only the members it calls.
package camera2;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import impl.UseCaseAttachInfo;

public class CameraImpl {
    public Object repeatingUseCase;
    public AttachState attachState = new AttachState();

    public static String getUseCaseId(Object useCase) {
        return useCase.getClass().getName() + useCase.hashCode();
    }

    public void debugLog(String message, Throwable throwable) {
        Log.d("Camera2CameraImpl", message, throwable);
    }

    /**
     * Empty here, while Camera2CameraImpl rebuilds the capture session config from the attached
     * use cases.
     */
    public void updateSessionConfig() {
    }

    public static class AttachState {
        public Map attachInfoMap = new LinkedHashMap();

        public boolean isUseCaseAttached(String id) {
            UseCaseAttachInfo info = (UseCaseAttachInfo) attachInfoMap.get(id);
            return info != null && info.attached;
        }
    }
}
