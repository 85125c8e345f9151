// Stand-in for CameraX's CaptureConfig.Builder under the name CameraCompat uses: options are kept in the
// order they are added.
package capture;

import java.util.ArrayList;
import java.util.List;

public class CaptureConfigBuilder {
    public int template;
    public List stages = new ArrayList();
    public final ArrayList<Object> options = new ArrayList<>();

    public void addOptions(Object config) {
        // Kept as a list with duplicates here, while CameraX merges each option into one bundle by
        // key.
        options.add(config);
    }

    public CaptureConfig build() {
        CaptureConfig config = new CaptureConfig();
        config.template = template;
        config.stages = new ArrayList(stages);
        config.options = new ArrayList<>(options);
        return config;
    }
}
