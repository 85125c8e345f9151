/*
 * Handles the positive button of the create-folder dialog. It reads the typed name, rejects empty
 * or existing names, creates the folder under the activity's currentDir, refreshes the listing and
 * reports each outcome with a short toast.
 */
package app.filemanager;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

import java.io.File;

public final class CreateFolderListener implements DialogInterface.OnClickListener {
    public final FileManagerActivity activity;
    public final EditText text;
    public CreateFolderListener(FileManagerActivity activity,EditText text) {
        this.activity = activity;
        this.text = text;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimming means a name made only of spaces counts as empty; a name containing slashes is
        // kept and resolves to a nested path.
        String folderName = this.text.getText().toString().trim();

        if (folderName.isEmpty()) {
            Toast.makeText(activity, MainActivity.appContext.getString(R.string.file034), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        File newFolder =
                new File(activity.currentDir, folderName);

        // An existing file or folder of that name stops here with the same message used when
        // creation fails.
        if (newFolder.exists()) {
            Toast.makeText(
                            activity,
                            MainActivity.appContext.getString(R.string.file036),
                            Toast.LENGTH_SHORT
                    )
                    .show();
            return;
        }

        // mkdirs also creates any missing parents, so a name like a/b creates both levels; the
        // list is reloaded before the success toast is shown.
        if (newFolder.mkdirs()) {
            // 刷新文件列表
            activity.listDirectory(activity.currentDir);

            Toast.makeText(
                            activity,
                            MainActivity.appContext.getString(R.string.file035),
                            Toast.LENGTH_SHORT
                    )
                    .show();
        } else {
            Toast.makeText(
                            activity,
                            MainActivity.appContext.getString(R.string.file036),
                            Toast.LENGTH_SHORT
                    )
                    .show();
        }
    }
}
