// Stand-in for CameraX's MutableOptionsBundle under the name CameraCompat uses.
package capture;

import java.util.LinkedHashMap;

public class OptionsBundle {
    public final LinkedHashMap<Object, Object> values = new LinkedHashMap<>();

    public static OptionsBundle create() {
        return new OptionsBundle();
    }

    public void insert(Object option, Object value) {
        values.put(option, value);
    }
}
