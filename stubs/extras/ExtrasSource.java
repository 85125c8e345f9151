// Stand-in for androidx.lifecycle's CreationExtras (the read-only base): a map of extras. Only the members this app calls.
package extras;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtrasSource {
    public final Map map = new LinkedHashMap();
}
