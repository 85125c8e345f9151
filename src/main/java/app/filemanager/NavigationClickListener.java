/*
 * Click handler for the file screen's fixed controls, with mode choosing the action. Mode 0 opens
 * the public Downloads folder, 1 opens an app download folder with a fallback, 2 goes up one
 * level, 3 shows a dialog whose positive button creates a folder, and any other value completes
 * the pick. Navigation goes through activity.listDirectory; completion hands the chosen file path
 * back through TakePhotoActivity.savedPhotoPath and closes with RESULT_OK.
 */
package app.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

import java.io.File;
import java.util.ArrayList;

public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final FileManagerActivity activity;

    public NavigationClickListener(FileManagerActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:{
                //Downloads 行
                File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // A missing folder leaves the current listing as it is and only shows a toast.
                if (downloads.exists()) {
                    activity.listDirectory(downloads);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.file001), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1:{
                //WeChat 行
                File wechatDir = new File(activity.storageRoot
                        + "/Android/data/com.tencent"+".mm/MicroMsg/Download");
                // The path under storageRoot is tried first, then a Download subfolder of external
                // storage; a toast appears only when neither exists.
                if (wechatDir.exists()) {
                    activity.listDirectory(wechatDir);
                } else {
                    wechatDir = new File(Environment.getExternalStorageDirectory()
                            + "/Download/Weixin");
                    if (wechatDir.exists()) {
                        activity.listDirectory(wechatDir);
                    } else {
                        Toast.makeText(activity,activity.getString(R.string.file002), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 2: {
                //返回上级目录：
                int rootLength = activity.storageRoot.getAbsolutePath().length();
                // Only path lengths are compared. With root /sdcard, leaving /sdcard/A lists
                // /sdcard because its length equals the root's, while at /sdcard the parent / is
                // shorter, so currentDir is set to storageRoot without relisting.
                if(activity.currentDir.getParentFile().getAbsolutePath().length() >= rootLength)
                    activity.listDirectory(activity.currentDir.getParentFile());
                else
                    activity.currentDir = activity.storageRoot;
                break;
            }
            case 3: {
                //创建文件夹
                EditText editText = new EditText(activity);
                editText.setHint(MainActivity.appContext.getString(R.string.file031));
                // The field is prefilled with the same text as the title, so pressing the positive
                // button without editing creates a folder of that name; the negative button has no
                // listener and just dismisses.
                editText.setText(MainActivity.appContext.getString(R.string.file032));

                new AlertDialog.Builder(activity)
                        .setTitle(MainActivity.appContext.getString(R.string.file032))
                        .setView(editText)
                        .setPositiveButton(MainActivity.appContext.getString(R.string.file033), new CreateFolderListener(activity, editText))
                        .setNegativeButton(MainActivity.appContext.getString(R.string.file037), null)
                        .show();
                break;
            }
            default: {
                //完成 行
                FileListAdapter adapter = activity.fileAdapter;
                // The selection is copied before it is read. When several items are selected only
                // the first one added is used, and a directory in that slot is rejected with the
                // same toast as an empty selection.
                ArrayList<FileItem> selectedFiles = new ArrayList<>(adapter.selected);


                //检测数量  //检测是否是文件夹
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.file004), Toast.LENGTH_SHORT).show();
                } else {
                    final FileItem item = selectedFiles.get(0);
                    if (!item.isDirectory)
                    {
                        // The chosen path is handed back through the static field before the
                        // activity closes with RESULT_OK.
                        TakePhotoActivity.savedPhotoPath = item.path;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                    else  Toast.makeText(activity, activity.getString(R.string.file004), Toast.LENGTH_SHORT).show();

                }
                break;
            }
        }
    }
}
