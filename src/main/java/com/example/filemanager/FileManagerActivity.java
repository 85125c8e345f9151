/*
 * Browses external storage as a filterable list of files and folders, after getting storage
 * access. onCreate wires the views, the shared click listeners and the adapter, then either lists
 * storageRoot at once or asks for access. The two permission callbacks list storageRoot on
 * success, or close the screen on refusal. listDirectory is the one method here that sets
 * currentDir and replaces the adapter's list. onKeyDown compares currentDir with storageRoot to
 * decide whether Back moves up or leaves.
 */
package com.example.filemanager;

import app.async.Wrapper;
import codec.Base64Encoder;
import app.filemanager.FileItem;
import app.filemanager.FileListAdapter;
import app.filemanager.NavigationClickListener;
import app.filemanager.PermissionDialogListener;
import app.sorting.FileComparator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.r_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    public Base64Encoder fileFilter;
    /**
     * Stays null until the first call to listDirectory that gets past its existence check.
     */
    public File currentDir;
    public FileListAdapter fileAdapter;
    public TextView pathView;
    public Button backButton;
    public Button newFolderButton;
    public RecyclerView fileList;
    public Button selectModeButton;
    public File storageRoot;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        // Any exception from the title lookup or action bar setup is swallowed, so the rest of
        // onCreate still runs.
        try {
            String strTitle = getString(R.string.size019);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(strTitle);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        catch (Exception e) {
        }

        // listDirectory filters through static members of Base64Encoder, not through this
        // instance.
        fileFilter = new Base64Encoder(20);

        // Serves both as the first directory listed and as the level at which Back stops moving up
        // and leaves the screen instead.
        storageRoot = Environment.getExternalStorageDirectory();

        pathView = (TextView) findViewById(R.id.tv_path);
        backButton = (Button) findViewById(R.id.btn_back);
        newFolderButton = (Button) findViewById(R.id.btn_new_folder);
        fileList = (RecyclerView) findViewById(R.id.rv_file_list);

        selectModeButton = (Button) findViewById(R.id.btn_select_mode);
        Button batchDeleteButton = (Button) findViewById(R.id.btn_batch_delete);

        Button btnQuickDownload = (Button) findViewById(R.id.btn_quick_download);
        Button btnQuickWeChat = (Button) findViewById(R.id.btn_quick_wechat);

        // 快速导航按钮
        btnQuickDownload.setOnClickListener(new NavigationClickListener(this, 0));
        // One listener class serves five buttons; the int picks the action: 0 and 1 for these
        // quick jumps, 2 for back, 3 for new folder, 4 for select mode.
        btnQuickWeChat.setOnClickListener(new NavigationClickListener(this, 1));

        // The adapter is attached before its activityRef and selectionListener fields are set, but
        // nothing can be clicked until onCreate returns.
        fileAdapter = new FileListAdapter(this);
        fileList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        fileList.setAdapter(fileAdapter);

        backButton.setOnClickListener(new NavigationClickListener(this, 2));
        newFolderButton.setOnClickListener(new NavigationClickListener(this, 3));

        // The row click and long-press handlers reach the activity through this reference.
        fileAdapter.activityRef = new Wrapper(25, this);

        // 设置选择模式监听器
        selectModeButton.setOnClickListener(new NavigationClickListener(this, 4));

        // 设置选择改变监听器
        fileAdapter.selectionListener = new r_2(this);

        // On Android 11 (API 30) and later the all-files access grant is checked. Older versions
        // check the runtime read and write permissions instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // The dialog cannot be cancelled, so the user must choose one of its two buttons,
                // each handled by PermissionDialogListener with index 0 or 1.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.file006))
                        .setMessage(getString(R.string.file007))
                        .setPositiveButton(getString(R.string.file008), new PermissionDialogListener(this, 0))
                        .setNegativeButton(getString(R.string.text031), new PermissionDialogListener(this, 1))
                        .setCancelable(false)
                        .show();
            } else {
                listDirectory(storageRoot);
            }
        } else {
            // Both permissions must be granted. If either is missing, both are requested under
            // code 1001, which onRequestPermissionsResult handles.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                listDirectory(storageRoot);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        1001);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; access is checked again directly, since only the current
        // grant state matters.
        if (requestCode == 1002 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                listDirectory(storageRoot);
            } else {
                Toast.makeText(this, getString(R.string.file010), Toast.LENGTH_SHORT).show();
                // Without all-files access the screen cannot list anything, so it closes after the
                // message.
                finish();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            boolean allGranted = true;
            // A single denied entry is enough to treat the whole request as refused.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                listDirectory(storageRoot);
            } else {
                Toast.makeText(this, getString(R.string.file009), Toast.LENGTH_SHORT).show();
                // After "don't ask again" the system denies at once, so the screen closes instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    finish();
                    return;
                }
                // While the system still allows asking for either permission, the same request is
                // repeated, so the prompt comes back until both are granted or both rationale
                // checks return false.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        1001);
            }
        }
    }

    /**
     * 列出目录内容
     */
    public final void listDirectory(File directory) {

        // On a null or missing path, currentDir and the shown list stay as they were; only the
        // message appears.
        if (directory == null || !directory.exists()) {
            Toast.makeText(this, getString(R.string.file011), Toast.LENGTH_SHORT).show();
            return;
        }

        // A path that exists but is a plain file still becomes currentDir and shows an empty list.
        currentDir = directory;
        pathView.setText(directory.getAbsolutePath());

        ArrayList<FileItem> items = new ArrayList<>();
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles gives null on an I/O error or when the directory can't be read; that case
            // and an empty directory both end with an empty list.
            if (files != null && files.length != 0) {
                for (File file : files) {
                    String name = file.getName();
                    // 跳过隐藏文件
                    if (name.startsWith(".")) {
                        continue;
                    }
                    // 没有扩展名限制时显示全部文件
                    if (Base64Encoder.allowedExtensions.isEmpty()) {
                        items.add(new FileItem(file.getName(), file.getAbsolutePath(), file.length(),
                                file.lastModified(), file.isDirectory()));
                    } else if (file.isDirectory()) {
                        // With a filter active, a folder is shown only if hasAllowedFiles accepts
                        // it, and its size is reported as 0.
                        if (Base64Encoder.hasAllowedFiles(file)) {
                            items.add(new FileItem(file.getName(), file.getAbsolutePath(), 0L,
                                    file.lastModified(), true));
                        }
                    } else {
                        // 按允许的扩展名过滤文件
                        int dotIndex = name.lastIndexOf(".");
                        String extension;
                        // Worked cases: "photo.JPG" has dotIndex 5 and gives ".jpg", with the dot
                        // kept and the text lowercased. "archive." has its dot in the last
                        // position and gives "". "README" has dotIndex -1 and gives "". A match
                        // therefore needs the set to hold entries in this dotted lowercase form.
                        if (dotIndex > 0 && dotIndex < name.length() - 1) {
                            extension = name.substring(dotIndex).toLowerCase();
                        } else {
                            extension = "";
                        }
                        if (!extension.isEmpty() && Base64Encoder.allowedExtensions.contains(extension)) {
                            items.add(new FileItem(file.getName(), file.getAbsolutePath(), file.length(),
                                    file.lastModified(), false));
                        }
                    }
                }

                // Sorting runs only when listFiles returned entries. An empty result skips it and
                // still reaches the adapter update below.
                Collections.sort(items, new FileComparator(2));
            }
        }

        // The adapter's list is replaced as a whole and fully redrawn, so stale rows from the
        // previous directory never remain.
        fileAdapter.files = items;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 处理返回键
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events sent while Back is held. Below the
        // root, Back runs the on-screen back button's handler and consumes the event. At the root
        // it falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!storageRoot.equals(currentDir)) {
                backButton.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Leaving through the up arrow clears the adapter's selection and resets the static
        // TakePhotoActivity.savedPhotoPath to an empty string before closing.
        fileAdapter.clearSelection();
        TakePhotoActivity.savedPhotoPath = "";
        finish();
        return super.onSupportNavigateUp();
    }
}
