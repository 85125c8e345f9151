// Stand-in for androidx.core's ContextCompat/ActivityCompat (checkSelfPermission, requestPermissions,
// getMainExecutor) under the obfuscated name the decompiled code uses (compat.ContextUtils): it is that class.
package compat;

import androidx.core.app.ActivityCompat;

public class ContextUtils extends ActivityCompat {
}
