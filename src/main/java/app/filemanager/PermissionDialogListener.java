/*
 * Handles the buttons of the storage-permission dialog: mode 0 opens the system all-files-access
 * settings for this package, and any other mode shows a toast and closes the activity.
 */
package app.filemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.R;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final FileManagerActivity activity;
    public PermissionDialogListener(FileManagerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:{
                // If the per-package settings screen cannot be started, the general
                // all-files-access list opens instead. Both use request code 1002, so the result
                // arrives in the activity's onActivityResult with that code.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 1002);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    activity.startActivityForResult(intent, 1002);
                }
                break;
            }
            default:{
                Toast.makeText(activity, activity.getString(R.string.file009), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            }
        }
    }
}
