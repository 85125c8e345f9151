/*
 * Shows one HPGL outline as a full-screen bitmap. launch packs a file type, path and raw resource
 * id into an Intent, and onCreate reads them back. onCreate loads the path at the display's pixel
 * size, falls back to a crosshair when nothing was loaded, and draws it in blue on a white bitmap
 * placed in the ImageView. One GestureDetector serves the touch listeners of both the root view
 * and the ImageView.
 */
package com.example.hpgl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.fendetor.GestureHandler;
import app.fendetor.HpglParser;
import app.fendetor.TouchHandler;

import plot.PlotData;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

/**
 * HPGL图形全屏显示Activity
 * 
 * 该Activity用于全屏显示HPGL图形，支持从原始资源或本地文件加载图形。
 * 当没有图形数据时，会显示一个十字标记。
 * 
 */
public class HPGLFullScreenActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * 显示HPGL内容的ImageView控件
     */
    public ImageView contentView;

    /**
     * 启动HPGLFullScreenActivity的静态方法
     * 
     * @param context 发起启动的HPGLExplorerActivity
     * @param fileType 文件类型（"RAW"表示原始资源，"LOCAL"表示本地文件）
     * @param filePath 文件路径
     * @param resId 资源ID（当文件类型为"RAW"时使用）
     */
    public static void launch(HPGLExplorerActivity context, String fileType, String filePath, int resId) {
        // A null caller returns silently. A failed startActivity, such as one for an activity
        // missing from the manifest, becomes a toast with the exception message.
        if (context == null) return;

        android.content.Intent intent = new android.content.Intent(context, HPGLFullScreenActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("file_type", fileType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("raw_res_id", resId);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            android.widget.Toast.makeText(context, MainActivity.appResources.getString(R.string.file020) + e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Activity创建时的回调方法
     * 
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置工具栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(MainActivity.appResources.getString(R.string.file021));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 设置布局
        setContentView(R.layout.activity_hpgl_view);

        // 初始化视图
        contentView = findViewById(R.id.iv_hpgl_content);

        // Without the image view there is nothing to draw into, so the activity closes.
        if (contentView == null) {
            finish();
            return;
        }

        // 设置图像显示参数
        contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 初始化手势检测器
        android.view.GestureDetector gestureDetector = new android.view.GestureDetector(this, new GestureHandler(this, 0));

        // 为根视图设置触摸监听器
        findViewById(android.R.id.content).setOnTouchListener(new TouchHandler(0, gestureDetector));

        // 为ImageView设置特定的触摸监听器
        contentView.setOnTouchListener(new TouchHandler(1, gestureDetector));

        try {
            // 获取Intent传递的参数
            android.content.Intent intent = getIntent();
            String fileType = intent.getStringExtra("file_type");
            String filePath = intent.getStringExtra("file_path");
            // -1 marks a missing resource id; a RAW request with -1 draws the crosshair.
            int resId = intent.getIntExtra("raw_res_id", -1);


            android.graphics.Path path = null;
            // The type strings are case-sensitive. Any other type, an empty path, or a missing id
            // leaves path null and selects the crosshair.
            if ("LOCAL".equals(fileType) && filePath != null && !filePath.isEmpty()) {
                // 从本地文件加载
                PlotData plotData = HpglParser.loadPathFromFile(
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels,
                        filePath);
                path = (android.graphics.Path) plotData.path;
            } else if ("RAW".equals(fileType) && resId != -1) {
                // 从原始资源加载
                PlotData plotData = HpglParser.loadPathFromResource(
                        this,
                        resId,
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels);
                path = (android.graphics.Path) plotData.path;
            }

            // 没有图形时绘制十字
            if (path == null) {
                path = new android.graphics.Path();
                // Integer division places the lines: on a 1080 by 2340 display the vertical line
                // is at x 540 and the horizontal one at y 1170.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                // 绘制十字
                path.moveTo(width / 2, 0);
                path.lineTo(width / 2, height);
                path.moveTo(0, height / 2);
                path.lineTo(width, height / 2);
            }

            // 创建位图
            Bitmap bitmap = Bitmap.createBitmap(
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ContextCompat.getColor(this, android.R.color.white)); // 设置白色背景

            // 配置绘制路径的画笔
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark)); // 设置颜色
            // A 5-pixel stroke with round joins and caps, so line ends and corners are rounded.
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();

            // 将绘制结果设置到ImageView
            contentView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any exception while loading or drawing shows the system placeholder image and a
            // toast with the exception message.
            contentView.setImageResource(android.R.drawable.ic_menu_report_image);
            android.widget.Toast.makeText(this, MainActivity.appResources.getString(R.string.file022) + e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 设置工具栏的返回按钮
     * 
     * @return 是否处理了返回事件
     */
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


}
