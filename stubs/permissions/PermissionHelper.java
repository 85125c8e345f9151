// Stand-in for androidx.core's ContextCompat.checkSelfPermission / ActivityCompat.requestPermissions under
// the name the decompiled code uses (permissions.PermissionHelper). Only the members this app calls.
package permissions;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
