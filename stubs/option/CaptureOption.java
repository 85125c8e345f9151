// Stand-in for CameraX's Config.Option / Camera2ImplConfig options under the name CameraCompat uses: an option
// (kind, value); optionFor makes the option of a camera2 request key.
package option;

import android.hardware.camera2.CaptureRequest;

public class CaptureOption {
    public final int kind;
    public final Object value;

    public CaptureOption(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public static Object optionFor(CaptureRequest.Key key) {
        return new CaptureOption(0, key);
    }
}
