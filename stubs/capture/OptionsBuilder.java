// Stand-in for CameraX's OptionsBundle.from (an immutable copy) under the name CameraCompat uses.
package capture;

import java.util.Collections;
import java.util.LinkedHashMap;

public final class OptionsBuilder {
    public static Object from(OptionsBundle bundle) {
        // Returns a read-only Map copy, where CameraX's OptionsBundle.from returns an
        // OptionsBundle.
        return Collections.unmodifiableMap(new LinkedHashMap<>(bundle.values));
    }
}
