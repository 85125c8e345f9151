// Stand-in for androidx.core's ActivityCompat under the name the decompiled code uses (permissions.PermissionHelper):
// requestPermissions is ActivityCompat's own; checkPermission is its ContextCompat.checkSelfPermission.
package permissions;

import android.content.Context;

import androidx.core.app.ActivityCompat;

public final class PermissionHelper extends ActivityCompat {
    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
