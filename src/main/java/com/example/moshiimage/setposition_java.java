/*
 * Lets the user place an image inside a work area. onCreate resizes the work-area view to the
 * proportions of MainActivity.workWidth and workHeight, sizes the image view to printWidth and
 * printHeight at the same scale, and shows the image file or a red-framed placeholder. Position
 * and scan values live in static MainActivity fields and are mirrored in text fields.
 * out_dataheader reads and limits the typed position, moves the image view to match and starts a
 * BleCommandThread. scaleX and scaleY are set in onCreate, and out_dataheader needs them to
 * convert positions to pixels.
 */
package com.example.moshiimage;

import app.async.DispatchRunnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import touch.ImageTouchListener;

import insets.WindowHelper;

import java.io.File;
import java.math.BigDecimal;

import app.control.BleCommandThread;
import app.control.DeviceThread;

public class setposition_java extends AppCompatActivity {
    // workWidth 和 workHeight 保存工作区域的显示长宽.
    public int workWidth;
    public int workHeight;
    // iconWidth 和 iconHeight 为图片的显示长宽.
    public float iconWidth;
    public float iconHeight;
    /**
     * Speed field, looked up again on each button press.
     */
    public EditText Fcutspeed;
    /**
     * Last parsed speed. Only the two speed buttons write it.
     */
    public long t_cutspeed;
    /**
     * Real units per display pixel, set once in onCreate. out_dataheader divides positions by
     * these to get pixel offsets.
     */
    public double scaleX;
    public double scaleY;
    // offsetX/Y 为图框左顶点相对起始位置的偏移量
    public float offsetX;
    public float offsetY;
    public float Rx;
    public float Ry;

    /**
     * Adds one to the speed text. Empty or non-numeric text makes Long.valueOf throw, and the
     * catch leaves the field as it was.
     */
    public void addcutspeed(View view) {
        try {
            Fcutspeed = (EditText) findViewById(R.id.Fcutspeed);
            t_cutspeed = Long.valueOf(Fcutspeed.getText().toString());
            t_cutspeed = t_cutspeed + 1;
            Fcutspeed.setText(String.valueOf(t_cutspeed));
        } catch (Exception e) {
        }
    }

    public void deccutspeed(View view) {
        try {
            Fcutspeed = (EditText) findViewById(R.id.Fcutspeed);
            t_cutspeed = Long.valueOf(Fcutspeed.getText().toString());
            // Decreasing has a floor of 1. For example, "1" becomes 0 and is raised back to 1, and
            // "-5" becomes 1.
            t_cutspeed = t_cutspeed - 1;
            if (t_cutspeed < 1) {
                t_cutspeed = 1;
            }
            Fcutspeed.setText(String.valueOf(t_cutspeed));
        } catch (Exception e) {
        }
    }

    /**
     * Uses the exact binary value of the double, then rounds half-up to three decimals, so 12.3456
     * gives 12.346. NaN or infinity makes the BigDecimal constructor throw NumberFormatException.
     */
    public final double round3(double value) {
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void exit(View view) {
        MainActivity.backToMain();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // picks up the chosen language.
        MainActivity.setActivityLocale(this, MainActivity.language);
        MainActivity.setContextLocale(MainActivity.language, MainActivity.mainContext);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常开状态
        setContentView(R.layout.activity_setposition);
        // A static back-reference to this screen. onDestroy clears it again.
        MainActivity.positionActivity = this;
        // 隐藏状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();

            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
                controller.hide(WindowInsets.Type.navigationBars());
                WindowHelper.applyInsets(controller);
            }
        }
        ((TextView) this.findViewById(R.id.szuox)).setText(String.valueOf(round3(MainActivity.posX)));
        ((TextView) this.findViewById(R.id.szuoy)).setText(String.valueOf(round3(MainActivity.posY)));
        ((TextView) this.findViewById(R.id.saolaser))
                .setText(String.valueOf(round3(MainActivity.laserScan)));

        ConstraintLayout workConstraintLayout = (ConstraintLayout) this
                .findViewById(R.id.work);
        ViewGroup.LayoutParams currentLayoutParams = workConstraintLayout
                .getLayoutParams();

        // Starts from the size declared in the layout. The longer real side is then recomputed so
        // the view keeps the real work area's proportions.
        workWidth = currentLayoutParams.width;
        workHeight = currentLayoutParams.height;

        // Example: a 400 by 200 work area with a 300-pixel layout height gives a width of 400 /
        // 200 * 300 = 600 pixels.
        if (MainActivity.workWidth >= MainActivity.workHeight) {
            workWidth = (int) (MainActivity.workWidth / MainActivity.workHeight * workHeight);
        } else {
            workHeight = (int) (MainActivity.workHeight / MainActivity.workWidth * workWidth);
        }
        currentLayoutParams.width = workWidth;
        currentLayoutParams.height = workHeight;
        workConstraintLayout.setLayoutParams(currentLayoutParams);

        // 缩放系数(实际尺寸/显示像素)
        scaleX = MainActivity.workWidth / workWidth;
        scaleY = MainActivity.workHeight / workHeight;

        ImageView imageicon = (ImageView) findViewById(R.id.imageicon);
        ViewGroup.LayoutParams tempLayoutParams = imageicon.getLayoutParams();

        // 图片在显示区域中的尺寸
        iconWidth = (float) (MainActivity.printWidth / scaleX);
        iconHeight = (float) (MainActivity.printHeight / scaleY);
        // The layout size is rounded to whole pixels, but the placeholder below truncates instead.
        tempLayoutParams.width = Long.valueOf(Math.round(iconWidth)).intValue();
        tempLayoutParams.height = Long.valueOf(Math.round(iconHeight)).intValue();
        imageicon.setLayoutParams(tempLayoutParams);

        ImageView imageIcon = findViewById(R.id.imageicon);
        File file = new File(MainActivity.imagePath);

        // 读取透图，不存在时画一个红框占位图
        if (file.exists()) {

            Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.imagePath);
            // If the file exists but cannot be decoded, the image view keeps whatever the layout
            // gave it.
            if (bitmap != null) {
                imageIcon.setImageBitmap(bitmap);
            }
        } else {

            // Bitmap.createBitmap rejects zero sizes, so an icon smaller than one pixel in either
            // direction makes this throw.
            Bitmap bitmap = Bitmap.createBitmap((int) (iconWidth),
                    (int) (iconHeight), Bitmap.Config.ARGB_8888);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            // 设置画笔和样式
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3.0F);
            paint.setStyle(Paint.Style.STROKE);

            // The frame is inset by one pixel so the 3-pixel stroke is not clipped at the bitmap
            // edges.
            canvas.drawRect(1, 1, (int) iconWidth - 1, (int) iconHeight - 1,
                    paint);
            imageIcon.setImageBitmap(bitmap);
        }

        // View.post queues this to run later on the UI thread instead of during onCreate.
        imageIcon.post(new DispatchRunnable(13, this));

        imageIcon.setOnTouchListener(new ImageTouchListener(2, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the static reference so MainActivity no longer points at a destroyed screen.
        MainActivity.positionActivity = null; // 将引用置空
        // Puts the main context back to the selected language after this screen closes.
        MainActivity.setContextLocale(MainActivity.language, MainActivity.mainContext);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The scan value is taken from the text field only when leaving with the Back key. Empty
            // or non-numeric text keeps the last value.
            try {
                MainActivity.laserScan = Double.valueOf(((TextView) this
                        .findViewById(R.id.saolaser)).getText().toString());
            } catch (NumberFormatException e) {
            }
            MainActivity.backToMain();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Does nothing while DeviceThread.active is set, apart from showing a message.
     */
    public void out_dataheader(View view) {
        if (DeviceThread.active) {
            MainActivity.showMessage(MainActivity.mainContext.getString(R.string.text_main101), 4);
            return;
        }
        double _x;
        double _y;
        // 根据double坐标换算出相对像素的位置.
        ImageView imageicon;
        // With a null view, the text fields are not read, and the current posX and posY go
        // straight to the command thread.
        if (view != null) {
            try {
                // 这里先获取文字框的初始坐标.
                TextView field = (TextView) this.findViewById(R.id.szuox);
                // An empty field leaves posX unchanged. Non-numeric text throws into the outer
                // catch, which skips the Y field and the view move but still starts the thread.
                if (!field.getText().toString().isEmpty()) {
                    MainActivity.posX = (Double.valueOf(field.getText().toString()));
                    // With a centred origin posX is the image centre, so it is held within
                    // [printWidth/2, workWidth - printWidth/2]. For example, a 100-wide image
                    // in a 400-wide area gives 50..350. The upper bound is applied last, so it
                    // wins when the image is wider than the area.
                    if(MainActivity.centerMode){
                        if(MainActivity.posX<MainActivity.printWidth/ 2){
                            MainActivity.posX = MainActivity.printWidth/ 2;
                        }
                        if(MainActivity.posX+MainActivity.printWidth/ 2>MainActivity.workWidth){
                            MainActivity.posX =MainActivity.workWidth - MainActivity.printWidth/ 2;
                        }
                    }else{
                        // With a corner origin posX is the left edge, held within [0,
                        // workWidth - printWidth].
                        if (MainActivity.posX < 0) {
                            MainActivity.posX = 0.0;
                        }
                        if (MainActivity.posX + MainActivity.printWidth > MainActivity.workWidth) {
                            MainActivity.posX = MainActivity.workWidth - MainActivity.printWidth;
                        }
                    }
                }
                // 高度坐标
                field = (TextView) this.findViewById(R.id.szuoy);
                if (!field.getText().toString().isEmpty()) {
                    MainActivity.posY = (Double.valueOf(field.getText().toString()));
                    // Y follows the same limits as X: centre-origin values stay within half the
                    // print height of the edges, and corner-origin values stay within [0,
                    // workHeight - printHeight].
                    if(MainActivity.centerMode){
                        if(MainActivity.posY<MainActivity.printHeight/2){
                            MainActivity.posY = MainActivity.printHeight/ 2;
                        }
                        if(MainActivity.posY+MainActivity.printHeight/ 2>MainActivity.workHeight){
                            MainActivity.posY =MainActivity.workHeight - MainActivity.printHeight/2;
                        }
                    }else{
                        if (MainActivity.posY < 0) {
                            MainActivity.posY = 0.0;
                        }
                        if (MainActivity.posY + MainActivity.printHeight > MainActivity.workHeight) {
                            MainActivity.posY = MainActivity.workHeight - MainActivity.printHeight;
                        }
                    }
                }
                // 换算成显示像素位置
                if(MainActivity.centerMode){
                    _x = (MainActivity.posX- MainActivity.printWidth/2) / scaleX;
                    _y = (MainActivity.posY - MainActivity.printHeight/2) / scaleY;
                }else{
                    _x = (MainActivity.posX/ scaleX) ;
                    _y = (MainActivity.posY / scaleY);
                }
                imageicon = (ImageView) findViewById(R.id.imageicon);
                // The pixel position is shifted by offsetX and offsetY before it is applied to the
                // view.
                imageicon.setX((float) _x - offsetX); // 设置控件在屏幕上的位置
                imageicon.setY((float) _y - offsetY); // 设置控件在屏幕上的位置

                // Rounds after the view is moved and stores the same rounded value in the field
                // and in MainActivity, so the displayed and stored values match.
                _x = round3(MainActivity.posX) ;
                _y = round3(MainActivity.posY) ;

                field = (TextView) this
                        .findViewById(R.id.szuox);

                field.setText(String.valueOf(_x));
                MainActivity.posX = _x;
                field = (TextView) this
                        .findViewById(R.id.szuoy);
                field.setText(String.valueOf(_y));
                MainActivity.posY = _y;

            } catch (Exception e) {
            }
        }
        // Starts a new thread on every call, whether or not the fields were read successfully.
        new BleCommandThread(this, 1).start();

    }

    /**
     * 选择机器
     *
     */

    public void selmachince(View view) {
        // The message is shown before the device selector opens, using MainActivity.serverHost.
        MainActivity.showMessage(getString(R.string.dtext003), 1);
        option_java.showDeviceSelector(MainActivity.serverHost, 2);
    }
}
