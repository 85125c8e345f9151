// Stand-in for CameraX's Quirks (a camera's quirk list) under the name CameraCompat uses.
package quirks;

import java.util.ArrayList;

public class QuirkSource {
    public final ArrayList<Object> quirks = new ArrayList<>();

    public boolean contains(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isInstance(quirk)) {
                return true;
            }
        }
        return false;
    }
}
