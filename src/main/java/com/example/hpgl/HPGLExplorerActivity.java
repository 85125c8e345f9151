/*
 * Runs a two-pane browser for HPGL outlines: a vertical category list and a three-column thumbnail
 * grid, whose adapters read the shared categories and thumbnails lists directly. reloadOutlines
 * rebuilds a two-level tree of HpglFileNode (category, then file name) from the app's raw
 * resources and then from files in hpglDirectory, sending every accepted outline through
 * insertOutline. onCreate restores the saved category, file and original file from the
 * HPGL_PREFERENCES store, and onResume applies them to the lists and input boxes. add_outline
 * checks the typed name for duplicates and opens a file manager; onActivityResult copies the
 * picked file into the directory with a category and name header and reloads. del_outline removes
 * a local file, clears the saved selection and reloads.
 */
package com.example.hpgl;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.c_2;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fendetor.FileListAdapter;
import app.fendetor.HpglFileFilter;
import app.fendetor.HpglFileInfo;
import app.fendetor.HpglFileNode;
import app.fendetor.HpglParser;
import app.fendetor.ThumbnailAdapter;
import app.fendetor.ThumbnailSpacingDecoration;

import async.ActivityCallback;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

import codec.Base64Encoder;

import imaging.ImageSettings;

import plot.PlotData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * HPGL文件浏览器Activity
 */
public class HPGLExplorerActivity extends AppCompatActivity {

    /**
     * Read once from MainActivity.hpglPath when the class loads. onActivityResult builds file
     * paths by plain string concatenation with MainActivity.hpglPath, so the value has to end with
     * a path separator for new files to land inside this directory.
     */
    public static final String hpglDirectory = MainActivity.hpglPath;

    // UI组件
    public RecyclerView categoryList;
    public RecyclerView thumbnailList;
    /**
     * Created in setupCategoryListView; insertOutline calls notifyDataSetChanged on it, so it must
     * exist before any outline is inserted.
     */
    public FileListAdapter categoryAdapter;
    public ThumbnailAdapter thumbnailAdapter;

    // 数据
    public ArrayList<HpglFileNode> categories;
    /**
     * The same list instance is given to the thumbnail adapter, so it is cleared in place and
     * never replaced.
     */
    public ArrayList<HpglFileInfo> thumbnails;
    /**
     * del_outline refuses to run while this is null, and sets it back to null after a successful
     * delete.
     */
    public HpglFileInfo selectedOutline;



    // 选中的路径和文件
    public String selectedCategory;
    /**
     * Holds an outline key (getKey in onResume) and is pushed into thumbnailAdapter.selectedPath
     * to mark the highlighted thumbnail.
     */
    public String selectedHpglFile;
    /**
     * A file name matched in onResume against each outline's fileName, with ".plt" removed from
     * both before comparing.
     */
    public String selectedOriginalFile;


    /**
     * These boxes are filled by onResume and edited by the user; add_outline and onActivityResult
     * read them as the new outline's category and name.
     */
    public EditText categoryInput;
    public EditText nameInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar is used without a null check, so the activity's theme has to supply
        // an action bar.
        getSupportActionBar().setTitle(getString(R.string.maintext67));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_hpgl_explorer);

        categoryInput = findViewById(R.id.Text_category);
        nameInput = findViewById(R.id.Text_name);


        // 读取上次保存的选中路径和文件
        SharedPreferences prefs = getSharedPreferences("HPGL_PREFERENCES", MODE_PRIVATE);
        // An empty default means nothing was saved yet; onResume then falls back to the first
        // category.
        selectedCategory = prefs.getString("last_selected_category", "");
        selectedHpglFile = prefs.getString("last_selected_hpgl_file", "");
        selectedOriginalFile = prefs.getString("last_selected_original_file", "");
        // 初始化数据列表
        categories = new ArrayList<>();
        thumbnails = new ArrayList<>();

        setupCategoryListView();
        setupThumbnailListView();
        reloadOutlines();
    }

    /**
     * 设置左侧类别列表
     */
    private void setupCategoryListView() {
        categoryList = findViewById(R.id.rv_left_category);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // 使用通用FileListAdapter，传入类别数据和点击回调
        FileListAdapter adapter = new FileListAdapter();
        // -1 leaves every row unhighlighted until onResume finds the saved category and sets the
        // real index.
        adapter.selectedIndex = -1;
        adapter.activity = this;
        // Shares the list itself, so rows added by insertOutline show up after its
        // notifyDataSetChanged call.
        adapter.items = categories;
        // A tap on a category goes to the adapter's selectFile, which updates the field and the
        // input box, persists the name under last_selected_category and shows its thumbnails.
        adapter.activityRef = new c_2(1, this);
        categoryAdapter = adapter;
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * 设置右侧缩略图列表
     */
    private void setupThumbnailListView() {
        thumbnailList = findViewById(R.id.rv_right_thumbnail);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        //添加间距装饰器
        thumbnailList.addItemDecoration(new ThumbnailSpacingDecoration(this));

        thumbnailList.setLayoutManager(layoutManager);
        // 使用通用ThumbnailAdapter，传入缩略图数据和选择回调
        ThumbnailAdapter adapter = new ThumbnailAdapter();
        adapter.activity = this;
        adapter.items = thumbnails;
        // A single tap on a thumbnail goes to ThumbnailGestureListener, which selects the outline
        // in this activity.
        adapter.selectionListener = new ActivityCallback(this);
        // Seeding the saved key here highlights the remembered thumbnail from the first bind;
        // onResume and del_outline update it later.
        adapter.selectedPath = selectedHpglFile;
        thumbnailAdapter = adapter;
        thumbnailList.setAdapter(thumbnailAdapter);

    }


    /**
     * 重新加载所有HPGL轮廓（包括预置和本地文件）
     */
    public final void reloadOutlines() {
        // Both lists are emptied before the rebuild, so a reload after a delete or an import never
        // keeps stale entries; the grid is notified at once so it does not bind positions that no
        // longer exist.
        categories.clear();
        thumbnails.clear();

        if (thumbnailAdapter != null) {
            thumbnailAdapter.notifyDataSetChanged();
        }

        try {
            // Reflection over the generated R.raw class yields one static int field per raw
            // resource. Any exception stops the resource loop silently, keeping the outlines
            // inserted so far, and the local scan below still runs.
            java.lang.reflect.Field[] fields = com.example.moshiimage.R.raw.class.getFields();
            if (fields != null && fields.length > 0) {
                for (java.lang.reflect.Field field : fields) {
                    String fileName = field.getName();
                    int resourceId = field.getInt(null);

                    // 将文件名转换为带有.plt扩展名的格式
                    String pltFileName = fileName + ".plt";

                    // 检查是否为HPGL资源
                    if (HpglParser.isHpglResource(this, resourceId)) {
                        HpglFileInfo info = new HpglFileInfo();
                        info.fileName = pltFileName; // 使用带有.plt扩展名的文件名
                        // For raw entries the resource id is kept in mode; sourceType 1 makes
                        // del_outline refuse deletion.
                        info.mode = resourceId;
                        info.sourceType = 1; // 原始文件（只读）
                        // 解析文件名属性
                        info.parseName();

                        // The same size is passed as both width and height, so every thumbnail
                        // path is scaled into a square box.
                        int size = ImageSettings.size;
                        info.createPath();
                        // 加载HPGL文件
                        PlotData plotData = HpglParser.loadPathFromResource(this, resourceId, size, size);
                        // 从PlotData中获取各个属性值
                        info.path = (Path) plotData.path;
                        info.labelCn = plotData.labelCn;
                        info.labelEn = plotData.labelEn;
                        info.note = plotData.note;
                        info.titleCn = plotData.titleCn;
                        info.titleEn = plotData.titleEn;
                        insertOutline(info);
                    }
                }
            }
        } catch (Exception e) {
            // 忽略资源读取错误
        }

        // 扫描本地外部存储中的HPGL文件
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scanHpglFiles();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1001);
        }
    }





    /**
     * 扫描本地存储中的HPGL文件
     */
    public final void scanHpglFiles() {
        // A missing directory is created and the method returns at once, because a new directory
        // holds no files; listFiles returns null if the path is not a readable directory.
        File hpglDir = new File(hpglDirectory);
        if (!hpglDir.exists()) {
            hpglDir.mkdirs();
            return;
        }

        File[] files = hpglDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // 遍历文件夹中的所有文件
        for (File file : files) {
            // String.endsWith is case-sensitive, so only regular files ending in lowercase ".plt"
            // are examined; NAME.PLT is skipped.
            if (file.isFile() && file.getName().endsWith(".plt")) {
                String filePath = file.getAbsolutePath();
                // 检查文件是否为有效的HPGL文件
                if (filePath.endsWith(".plt") || filePath.endsWith(".hpgl")) {
                    boolean isHpgl = false;
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(filePath));
                        String line;
                        int hpglCommandCount = 0;
                        // Blank lines count toward the limit because checkedLines is incremented
                        // before the blank test. A file with ten blank lines and its first command
                        // on line eleven is therefore rejected.
                        int maxLinesToCheck = 10; // 最多检查前10行
                        int checkedLines = 0;

                        // 逐行读取文件，最多检查前10行
                        while ((line = reader.readLine()) != null && checkedLines < maxLinesToCheck) {
                            checkedLines++;
                            line = line.trim();
                            if (line.isEmpty()) {
                                continue;
                            }

                            // 转换为大写以便不区分大小写比较
                            String upperLine = line.toUpperCase();

                            // 检查是否包含HPGL命令关键字，要求包含至少一个关键字
                            for (String cmd : HpglParser.commands) {
                                if (upperLine.contains(cmd)) {
                                    hpglCommandCount++;
                                    break; // 找到一个即可跳出
                                }
                            }

                            // 如果找到至少一个关键字，确认是HPGL文件
                            if (hpglCommandCount > 0) {
                                isHpgl = true;
                                break; // 找到命令后立即退出循环
                            }
                        }
                    } catch (Exception e) {
                        // 读取失败时视为非HPGL文件
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                // 忽略关闭错误
                            }
                        }
                    }

                    if (isHpgl) {
                        // 直接使用文件名
                        String fileName = file.getName();
                        HpglFileInfo info = new HpglFileInfo();
                        info.fileName = fileName; // 保留原始文件名（包含.plt扩展名）
                        info.localPath = filePath;
                        // localPath is the file that del_outline deletes, and sourceType 2 is the
                        // only value it will delete.
                        info.sourceType = 2; // 本地文件（可删除）
                        // 解析文件名属性
                        info.parseName();
                        int size = ImageSettings.size;
                        info.createPath();
                        // 加载HPGL文件并获取路径
                        PlotData plotData = HpglParser.loadPathFromFile(size, size, filePath);
                        // 从PlotData中获取各个属性值
                        info.path = (Path) plotData.path;
                        info.labelCn = plotData.labelCn;
                        info.labelEn = plotData.labelEn;
                        info.note = plotData.note;
                        info.titleCn = plotData.titleCn;
                        info.titleEn = plotData.titleEn;
                        insertOutline(info);
                    }
                }
            }
        }

    }

    /**
     * 保存最后选择的类别
     */
    public final void saveLastCategory(String category) {
        // Writes only last_selected_category; apply saves in the background without blocking the
        // UI thread.
        SharedPreferences prefs = getSharedPreferences("HPGL_PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_selected_category", category);
        editor.apply();


    }


    @Override
    public final void onResume() {
        super.onResume();

        // 如果有原始文件路径，自动导航到对应的结点和文件
        if (!categories.isEmpty() && selectedOriginalFile != null && !selectedOriginalFile.isEmpty()) {
            // 查找对应的HPGL文件信息
            HpglFileInfo targetFileInfo = null;
            if (selectedOriginalFile != null && !selectedOriginalFile.isEmpty()) {
                // 遍历类别树
                for (HpglFileNode node : categories) {
                    ArrayList<HpglFileInfo> allOutlines = flattenOutlines(node);
                    for (HpglFileInfo info : allOutlines) {
                        // 从文件名获取原始文件名（去除.plt扩展名）
                        String originalFileName = info.fileName.replace(".plt", "").trim();
                        String targetFileName = selectedOriginalFile.replace(".plt", "").trim();
                        if (originalFileName.equals(targetFileName)) {
                            targetFileInfo = info;
                            break;
                        }
                    }
                    if (targetFileInfo != null) {
                        break;
                    }
                }
            }

            if (targetFileInfo != null) {
                // 从HPGL文件信息中直接获取类别值
                String category = targetFileInfo.getLabel();
                if (category != null && !category.isEmpty()) {
                    selectedCategory = category;
                    saveLastCategory(selectedCategory);
                    // 更新类别输入框
                    categoryInput.setText(selectedCategory);
                }

                // 设置选中的HPGL文件
                String fileName = targetFileInfo.getKey();
                selectedHpglFile = fileName;

                // 直接从HPGL文件信息中获取轮廓名
                String outlineName = targetFileInfo.titleCn;
                if (outlineName == null || outlineName.isEmpty()) {
                    outlineName = targetFileInfo.getDisplayName();
                }

                // 更新名称输入框
                nameInput.setText(outlineName);
            }
        }

        // 如果没有自动导航到类别，设置默认选中值
        if (selectedHpglFile.isEmpty() && selectedCategory.isEmpty() && !categories.isEmpty()) {
            selectedCategory = categories.get(0).name;
            // 更新类别输入框
            categoryInput.setText(selectedCategory);
        }


        // 找到保存的类别，同时更新选中状态
        if (!categories.isEmpty() && selectedCategory != null && !selectedCategory.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                HpglFileNode node = categories.get(i);
                // Category node names are outline labels, or file names for unlabelled outlines
                // (see insertOutline), so the saved value must match one of these exactly.
                if (node.name.equals(selectedCategory)) {
                    // 更新选中状态
                    categoryAdapter.selectedIndex = i;
                    categoryAdapter.notifyDataSetChanged();
                    // 滚动到该类别
                    categoryList.scrollToPosition(i);
                    // 通知适配器选中该类别
                    categoryAdapter.selectFile(node);
                    break;
                }
            }
        }




        if (thumbnailAdapter != null && selectedHpglFile != null && !selectedHpglFile.isEmpty()) {
            thumbnailAdapter.selectedPath = selectedHpglFile;
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1001 comes from reloadOutlines. Only grantResults[0], the read permission,
        // decides whether to scan; a denial shows a toast and leaves the raw resources listed.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // 检查读取权限是否被授予
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，可以访问外部存储
                scanHpglFiles();
            } else {
                // 权限被拒绝，显示提示信息
                Toast.makeText(this, getString(R.string.file038), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
         * 插入轮廓信息到轮廓列表
         *
         * @param outline 要插入的轮廓信息
         */
        public final void insertOutline(HpglFileInfo outline) {
            // 获取类别和名称
            String category = outline.getLabel();
            // Builds a two-level tree. For example, label Flowers and file rose.plt go under
            // Flowers, then rose.plt. An outline with no label becomes a category named after its
            // own file name. Both lookups are linear scans by exact name. When a category already
            // has a child with the same fileName, the later outline replaces the earlier one, so a
            // local rose.plt scanned after a raw rose with the same label overwrites it.
            String name = outline.fileName;

            // 寻找或创建类别
            if (category == null || category.isEmpty()) {
                category = name;
            }
            HpglFileNode categoryNode = null;
            for (HpglFileNode node : categories) {
                if (node.name.equals(category)) {
                    categoryNode = node;
                    break;
                }
            }
            if (categoryNode == null) {
                categoryNode = new HpglFileNode(category);
                categories.add(categoryNode);
                // 通知适配器类别列表已更新
                categoryAdapter.notifyDataSetChanged();
            }

            // 寻找或创建名称节点
            HpglFileNode nameNode = null;
            for (HpglFileNode child : categoryNode.children) {
                if (child.name.equals(name)) {
                    nameNode = child;
                    break;
                }
            }
            if (nameNode == null) {
                nameNode = new HpglFileNode(name);
                nameNode.parent = categoryNode;
                categoryNode.children.add(nameNode);
            }

            // 设置轮廓
            nameNode.file = outline;
        }

        /**
         * 展开节点，将所有HPGL文件信息展开为扁平列表
         *
         * @param node 要展开的根节点
         * @return 所有HPGL文件信息的扁平列表
         */
        public static ArrayList<HpglFileInfo> flattenOutlines(HpglFileNode node) {
            ArrayList<HpglFileInfo> outlines = new ArrayList<>();

            // 添加当前节点的轮廓（如果有）
            if (node.file != null) {
                outlines.add(node.file);
            }

            // 递归处理子节点
            for (HpglFileNode child : node.children) {
                outlines.addAll(flattenOutlines(child));
            }

            return outlines;
        }

        @Override
        public final void onDestroy() {
            // Reports the closing to MainActivity. A non-empty pendingData forces mode 3 before
            // the mode is posted as text with the value 1000.
            super.onDestroy();
            MainActivity.onChildActivityClosed();
            if(!MainActivity.pendingData.isEmpty())
            {
                MainActivity.currentMode = 3;
            }
            // 通知MainActivity当前模式
            MainActivity.postCommand(String.valueOf(MainActivity.currentMode),1000);
        }



    /**
     * Only sourceType 2 files are deleted and sourceType 1 gets the read-only toast; any other
     * value, or a local file that is already gone, ends with the failure toast.
     */
    public void del_outline(View view) {
        if (selectedOutline == null) {
            Toast.makeText(this, getString(R.string.file016), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean deleteSuccess = false;
        if (selectedOutline.sourceType == 2) {
            // 本地文件，可以删除
            File file = new File(selectedOutline.sourceType == 2 ? selectedOutline.localPath : null);
            if (file.exists()) {
                deleteSuccess = file.delete();
            }
        } else if (selectedOutline.sourceType == 1) {
            // 原始文件，只读
            Toast.makeText(this, getString(R.string.file017), Toast.LENGTH_SHORT).show();
            return;
        }

        // After a successful delete the name box, the in-memory selection and the two saved file
        // keys are cleared; the saved category is kept.
        if (deleteSuccess) {
            nameInput.setText("");
            selectedOutline = null;
            selectedHpglFile = "";
            selectedOriginalFile = "";
            // 清除SharedPreferences中的记录
            SharedPreferences prefs = getSharedPreferences("HPGL_PREFERENCES", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_selected_hpgl_file", "");
            editor.apply();

            SharedPreferences prefs2 = getSharedPreferences("HPGL_PREFERENCES", MODE_PRIVATE);
            SharedPreferences.Editor editor2 = prefs2.edit();
            editor2.putString("last_selected_original_file", "");
            editor2.apply();

            // reloadOutlines does not touch thumbnailAdapter.selectedPath, so the highlight is
            // cleared separately below.
            reloadOutlines();

            // 清除缩略图列表的选中状态
            thumbnailAdapter.selectedPath = "";
            thumbnailAdapter.notifyDataSetChanged();

            Toast.makeText(this, getString(R.string.file018), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.file019), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates only and writes nothing; the copy happens in onActivityResult with request code
     * 1002. A name counts as taken when an outline has the same titleCn under the same category,
     * when an outline's fileName without ".plt" equals it, or when a file in the directory
     * accepted by HpglFileFilter has that base name. For example, typing rose is rejected if
     * rose.plt exists anywhere in those places.
     */
    public void add_outline(View view) {
        // 获取输入信息
        String userCategory = categoryInput.getText().toString().trim();
        String outlineName = nameInput.getText().toString().trim();

        // 校验名称为必填
        if (outlineName.isEmpty()) {
            Toast.makeText(this, getString(R.string.file014), Toast.LENGTH_SHORT).show();
            return;
        }

        // 校验类别，如果为空则使用默认类别
        if (userCategory.isEmpty()) {
            // Uses the same default category string that onActivityResult writes into the header.
            userCategory = getString(R.string.file012);
        }

        boolean exists = false;

        // 检查类别列表中是否有相同名称的轮廓
        for (HpglFileNode categoryNode : categories) {
            ArrayList<HpglFileInfo> allOutlines = flattenOutlines(categoryNode);
            for (HpglFileInfo outline : allOutlines) {
                // 比较轮廓名和类别
                String existingName = outline.titleCn;
                String existingCategory = outline.getLabel() != null ? outline.getLabel() : "默认类别";

                // 检查轮廓名和类别是否都相同
                if (existingName != null && existingName.equals(outlineName) && existingCategory.equals(userCategory)) {
                    exists = true;
                    break;
                }

                // 也检查文件名是否相同
                String fileName = outline.fileName.replace(".plt", "").trim();
                if (fileName.equals(outlineName)) {
                    exists = true;
                    break;
                }
            }
            if (exists) break;
        }

        // 检查hpgl目录中是否有相同名称的文件
        if (exists == false) {
            File hpglDir = new File(hpglDirectory);
            if (hpglDir.exists()) {
                File[] files = hpglDir.listFiles(new HpglFileFilter());
                if (files != null) {
                    for (File file : files) {
                        String fileName = file.getName().replace(".plt", "").trim();
                        if (fileName.equals(outlineName)) {
                            exists = true;
                            break;
                        }
                    }
                }
            }
        }

        if (exists) {
            // 输出提示
            Toast.makeText(this, getString(R.string.file015), Toast.LENGTH_SHORT).show();
        } else {
            // 跳转到文件管理器，只显示.plt文件
            Base64Encoder.allowedExtensions = ".plt";
            // Request code 1002 is handled in onActivityResult.
            startActivityForResult(
                    new Intent(this, FileManagerActivity.class),
                    1002);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从文件管理器返回
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // 选中的文件
            File file = new File(TakePhotoActivity.savedPhotoPath);
            // The picked file is read from TakePhotoActivity.savedPhotoPath, not from the returned
            // Intent. Leaving the file manager without a pick gives RESULT_CANCELED.
            if (file.exists()) {
                // 新文件名为 plt+时间戳
                String tsName = "plt" + System.currentTimeMillis();
                String outPath = MainActivity.hpglPath + tsName + ".plt";
                File outFile = new File(outPath);

                // 名称输入框内容（为空则按时间生成）
                String name = nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    // add_outline requires a name, but the box can be cleared before the result
                    // arrives, so an empty name becomes "moshi" plus the milliseconds.
                    name = "moshi" + System.currentTimeMillis();
                }

                // 类别输入框内容（为空则按默认类别）
                String cat = categoryInput.getText().toString().trim();
                if (cat.isEmpty()) {
                    cat = getString(R.string.file012);
                }

                // 组装头部注释（仅在新文件顶部追加一次）
                String header = "NC" + cat + ";"
                        + "NE" + cat + ";"
                        + "FC" + name + ";"
                        + "FE" + name + ";";

                // 原样拷贝：大缓冲 + BufferedStream，避免逐字节处理
                if (file.exists() && file.isFile() && (outFile.getParentFile() == null || outFile.getParentFile().exists() || outFile.getParentFile().mkdirs())) {
                    if (!outFile.exists()) {
                        try (InputStream in = new BufferedInputStream(new FileInputStream(file));
                             OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile))) {
                            // The header is written as UTF-8, so non-ASCII category or name text
                            // takes several bytes per character. The loop ends when read returns
                            // -1 at end of file.
                            byte[] buf = new byte[8192];
                            int len;
                            // 先写头部注释
                            os.write(header.getBytes(StandardCharsets.UTF_8));
                            while ((len = in.read(buf)) > 0) {
                                os.write(buf, 0, len);
                            }
                            os.flush();
                        } catch (IOException e) {
                            // 出错时删除不完整的输出文件
                            if (outFile.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                outFile.delete();
                            }
                        }
                    }
                }


                // 重新加载列表
                reloadOutlines();
                // Toast 提示 (only when the outline file was written)
                if (outFile.exists())
                    Toast.makeText(this, getString(R.string.file013), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 设置工具栏的返回按钮
     */
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

}
