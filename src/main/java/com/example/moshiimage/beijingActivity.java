/*
 * Shows a source image and starts background work on it, with static helpers that build a request
 * header and a coded location string. onCreate copies MainActivity.originalImage to bmp170150.jpg
 * in the work directory, displays it, wires six buttons to ImageActionListener indices 0 to 5, and
 * creates the static handler. startProcessing checks the network, the busy state and the image,
 * then disables the controls and starts a BleCommandThread. State is shared with other classes
 * through static fields here and on MainActivity, such as the two image paths, the handler,
 * processMode and resultReceived.
 */
package com.example.moshiimage;

import camera.SupportUtils;
import app.control.BleCommandThread;
import app.control.ImageActionListener;
import app.control.SocketLink;
import ui.MessageHandler;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.io.File;

public class beijingActivity extends AppCompatActivity {
    /**
     * Static, and set in onCreate to fixed names under MainActivity.workDir, so after onCreate
     * they are not empty; startProcessing still checks the length of originalImagePath.
     */
    public static volatile String originalImagePath="";
    public static volatile String processedImagePath="";
    /**
     * Assigned only at the end of onCreate, so sendHandlerMessage relies on onCreate having
     * finished.
     */
    public static MessageHandler handler;
    public ImageView original_image_view;
    public ProgressBar progress_bar;
    public com.google.android.material.button.MaterialButton animebutton;
    public com.google.android.material.button.MaterialButton outImage_button;
    public Button stopbutton;
    public Button savebutton;
    public Button butcancle2;
    /**
     * Self-reference set in onCreate.
     */
    public beijingActivity activity;
    public Bitmap bitmap=null;
    /**
     * Like bitmap, this is recycled in onDestroy when it is non-null.
     */
    public Bitmap Resultbitmap=null;

    public static void sendHandlerMessage(String text) {
        // The text is stored as bytes in the platform default charset under "mymessage", with what
        // set to 20, so the receiver has to turn the bytes back into text.
        Bundle PData = new Bundle();
        PData.putByteArray("mymessage", text.getBytes());
        Message msg = new Message();
        msg.what = 20;
        msg.setData(PData);
        handler.sendMessage(msg);
    }

    /**
     * Builds a flat, comma-separated header from MainActivity settings. aiCostTime becomes the id
     * field, and every field, including the last, is followed by a comma.
     */
    public static String buildRequestString(long aiCostTime) {
        // --- 参数处理开始 ---

        // 1. 处理布尔型标志位
        String primaryFlagStr = MainActivity.primaryFlag ? "1" : "0";
        String secondaryFlagStr = MainActivity.secondaryFlag ? "1" : "0";

        // 2. 处理整型参数
        String controlParamStr = String.valueOf(MainActivity.processMode);
        String randomParamStr = String.valueOf(MainActivity.autoGenValue);

        // 3. 处理标识符 (ID)
        String idStr = String.valueOf(aiCostTime);

        // 4. 处理物理尺寸计算
        double shiweiYuanlai = MainActivity.printWidth * MainActivity.widthScale;
        double shiweiYuanlai2 = MainActivity.printHeight * MainActivity.heightScale;
        // 转换为字符串
        String shiweiYuanlaiStr = String.valueOf(shiweiYuanlai);
        String shiweiYuanlaiStr2 = String.valueOf(shiweiYuanlai2);

        // 5. 处理其他简单数值
        String dpiStr = String.valueOf(MainActivity.dpi);
        String ratioStr = String.valueOf(MainActivity.ratio);
        String heightParamAStr = String.valueOf(MainActivity.heightParamA);
        String heightParamBStr = String.valueOf(MainActivity.heightParamB);
        String statusAStr = String.valueOf(MainActivity.statusA);
        String bloodValStr = String.valueOf(MainActivity.bloodValue);
        String statusBStr = String.valueOf(MainActivity.statusB);

        // 6. 处理 ImageBack (单独处理)
        String imageBackStr = MainActivity.imageBack + "";
        String cutImageStr = MainActivity.cutImage + "";

        // 7. 最终字符串拼接
        String requestHead = "00000" + controlParamStr + "000" + primaryFlagStr + secondaryFlagStr + "065" + randomParamStr + ","
                + idStr + ","
                + shiweiYuanlaiStr + ","
                + shiweiYuanlaiStr2 + ","
                + dpiStr + ","
                + ratioStr + ","
                + heightParamAStr + ","
                + heightParamBStr + ","
                + statusAStr + ","
                + bloodValStr + ",";

        // The first field is plain concatenation: processMode 2, flags true and false, and
        // autoGenValue 7 give "000002000100657". Nothing pads the values, so multi-digit values
        // lengthen it. After the listed fields come statusB, imageBack, cutImage, two fixed 2000
        // values and jobNumber.
        return requestHead
                + statusBStr + ","
                + imageBackStr + ","
                + cutImageStr + ","
                + 2000 + ","
                + 2000 + ","
                + MainActivity.jobNumber + ",";
    }

    /**
     * 更新全局变量 MainActivity.deviceId，将经纬度数值转换为带特定字符标记的字符串
     */
    public static void updateLocationString(Context context) {
        // 创建 Criteria 对象
        // 设置功耗（低功耗）
        // 需要海拔信息
        // 设置方位精度（中等）和定位精度（粗略）
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // When SupportUtils.getLastLocation returns null, deviceId is set to empty, and the
        // replacements below leave an empty string empty.
        Location location = SupportUtils.getLastLocation(context, criteria);
        if (location == null){
            MainActivity.deviceId = "";
        }else{
            double alti = (location.getAltitude());//海拔
            double latitude = location.getLatitude();//纬度
            double longitude = location.getLongitude();//经度
            // The joined fields are latitude, longitude, altitude and speed, separated by commas.
            MainActivity.deviceId = latitude+","+longitude+","+alti+","+String.valueOf(location.getSpeed());
        }
        //转义字符到特定字符
        MainActivity.deviceId = MainActivity.deviceId.replaceAll("\\.","s") ;
        // The first pass turns the dot, each digit and the comma into distinct lowercase letters,
        // so the second pass can map them without one replacement catching another's output.
        MainActivity.deviceId = MainActivity.deviceId.replaceAll("0","b") ;
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("1","f");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("2","k");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("3","a");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("4","o");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("5","g");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("6","n");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("7","x");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("8","t");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("9","h");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll(",","d");

        // The net mapping is dot to 8, 0 to 9, 1 to 6, 2 to 1, 3 to 0, 4 to 2, 5 to 4, 6 to 3, 7
        // to 5, 8 to 7, 9 to + and comma to -. For example, "1.5,2" becomes "684-1", and a minus
        // sign passes through unchanged.
        MainActivity.deviceId = MainActivity.deviceId.replaceAll("s","8") ;
        MainActivity.deviceId = MainActivity.deviceId.replaceAll("b","9") ;
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("f","6");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("k","1");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("a","0");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("o","2");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("g","4");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("n","3");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("x","5");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("t","7");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("h","+");
        MainActivity.deviceId=MainActivity.deviceId.replaceAll("d","-");
    }

    public final void startProcessing(int mode) {
        // 连接不可用时只提示
        if (!SocketLink.isNetworkAvailable(MainActivity.instance)) {
            MainActivity.sendMsg(getString(R.string.maintext65), 1);
            return;
        }
        // processMode is written before the busy check, so a call that is rejected as busy still
        // changes it.
        MainActivity.processMode = mode;
        if (!MainActivity.busy) {
            MainActivity.sendMsg(getString(R.string.hintmenu03), 1);
            // A pending socket read is cut by shutting down the input before the image check, so
            // this happens even when the run then stops for lack of an image; failures are only
            // printed.
            if (SocketLink.waitingReply) {
                try {
                    SocketLink.socket.shutdownInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // bitmap stays null when onCreate found no source file or could not decode it.
            if (originalImagePath.length() == 0 || bitmap == null) {
                MainActivity.sendMsg(getString(R.string.maintext011), 1);
                return;
            }
            MainActivity.resultReceived = false;
            // 处理期间禁用按钮
            progress_bar.setVisibility(View.VISIBLE);
            animebutton.setEnabled(false);
            animebutton.setEnabled(false);
            outImage_button.setEnabled(false);
            stopbutton.setEnabled(false);
            savebutton.setEnabled(false);
            butcancle2.setEnabled(false);
            // BleCommandThread gets this activity and index 0, and nothing in this method
            // re-enables the controls disabled above.
            new BleCommandThread(this, 0).start();
            return;
        }
        // Reached only when MainActivity.busy is true.
        MainActivity.sendMsg(getString(R.string.maintext062), 1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beijing);
        activity = this;

        originalImagePath = MainActivity.workDir + "bmp170150.jpg";
        processedImagePath = MainActivity.workDir + "bmp170151.jpg";

        // 初始化视图
        original_image_view = findViewById(R.id.original_image_view);
        ImageView processed_image_view = findViewById(R.id.processed_image_view);
        progress_bar = findViewById(R.id.progress_bar);
        animebutton = findViewById(R.id.dongman_button);
        outImage_button = findViewById(R.id.qubeijing_button);
        stopbutton = findViewById(R.id.apply_button);
        savebutton = findViewById(R.id.save_button);
        butcancle2 = findViewById(R.id.save_button2);

        // 动漫风格按钮点击事件
        animebutton.setOnClickListener(new ImageActionListener(this, 0));
        // 去除背景按钮点击事件
        outImage_button.setOnClickListener(new ImageActionListener(this, 1));
        // 应用效果按钮点击事件
        stopbutton.setOnClickListener(new ImageActionListener(this, 2));
        // 保存按钮点击事件
        savebutton.setOnClickListener(new ImageActionListener(this, 3));
        // 保存副本
        butcancle2.setOnClickListener(new ImageActionListener(this, 4));

        // 退出按钮点击事件
        Button butcancle = findViewById(R.id.button9);
        butcancle.setOnClickListener(new ImageActionListener(this, 5));

        //请求权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is checked in onRequestPermissionsResult, and the image below is
            // loaded without waiting for the answer.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                    100
            );
        }
        // 原始图
        String original_path=MainActivity.originalImage.getPath();

        File old_original = new File(original_path);

        // A missing source file leaves bitmap null and the view empty; BitmapFactory.decodeFile
        // returns null on undecodable data, and exceptions here are swallowed. A run without a
        // bitmap shows the no-image message.
        if(old_original.exists()){
            try {
                bitmap = BitmapFactory.decodeFile(original_path);
                MainActivity.saveBitmap(bitmap,originalImagePath);//先存起来
                original_image_view.setImageBitmap(bitmap);//显示图片
            } catch (Exception e) { } //加载原图
        }
        handler  = new MessageHandler(this,2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (Resultbitmap != null) {
            Resultbitmap.recycle();
        }
        // When the screen closes, MainActivity.processStatus is sent as text through sendMsg with
        // code 1000.
        MainActivity.sendMsg(String.valueOf(MainActivity.processStatus), 1000);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false, so the key is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // The first entry that is not granted shows one toast and stops; an empty grantResults
            // or a full grant does nothing more.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.imgtext009), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }
}
