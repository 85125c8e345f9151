// Stand-in for androidx.core's ActivityCompat (checkSelfPermission from ContextCompat, requestPermissions)
// under the obfuscated name the decompiled code uses (y5.PermissionCompat): it is that class.
package y5;

import androidx.core.app.ActivityCompat;

public class PermissionCompat extends ActivityCompat {
}
