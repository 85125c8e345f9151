// Stand-in for ZXing's RSS-expanded FieldParser (package-private in zxing core, so its parseFieldsInGeneralPurpose is
// reached by reflection): turns raw GS1 element strings into "(AI)value" text. Only the members this app calls.
package gs1;

import com.google.zxing.NotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Lookup {
    public static String expand(String rawInformation) throws NotFoundException {
        try {
            Method parse = Class.forName("com.google.zxing.oned.rss.expanded.decoders.FieldParser")
                    .getDeclaredMethod("parseFieldsInGeneralPurpose", String.class);
            parse.setAccessible(true);
            return (String) parse.invoke(null, rawInformation);
        } catch (InvocationTargetException e) {
            // zxing reports an unknown or short element string as NotFoundException.
            throw NotFoundException.getNotFoundInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
