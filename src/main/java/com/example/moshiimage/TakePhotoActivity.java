/*
 * Lets the user photograph or pick an image, crop it to the print's aspect ratio and return the
 * crop's file path to the caller. onCreate turns the print size from MainActivity into pixel
 * limits and a width-to-height ratio, wires the buttons, and starts the camera once camera
 * permission is held. An album pick (request 2002) passes its URI to cropImage, which launches the
 * crop screen (request 1003). onActivityResult then returns the crop file as "photo_path" or
 * cleans up. captureFile and cropOutputFile are the temporary files shared between these steps,
 * and deleteTempFiles removes both.
 */
package com.example.moshiimage;

import async.ChainedFuture;
import async.FunctionAdapter;
import app.async.FutureUtils;
import camera.CameraInitializer;
import camera.CaptureUseCase;
import camera.PreviewUseCase;
import camera.SupportUtils;
import app.control.TakePhotoClickListener;
import future.ResultFuture;
import layout.OverlayLayoutListener;
import util.CameraBindTask;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.c_2;
import androidx.camera.lifecycle.d_2;
import androidx.camera.lifecycle.e_2;
import androidx.camera.lifecycle.f;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TakePhotoActivity extends AppCompatActivity {

    /**
     * Static, and read by onActivityResult for request 2003; it is returned to the caller only
     * when a file exists at this path.
     */
    public static volatile String savedPhotoPath = "";      // 保存的裁剪图片路径
    public PreviewView previewView;                         // 相机预览视图
    public HeartCropOverlayView cropOverlayView;            // 取景框覆盖视图
    public Button takePhotoButton;                          // 拍照按钮
    public Button chooseAlbumButton;                        // 选择相册按钮
    public Button cancelButton;                             // 取消按钮
    public Button cameraButton;                             // 启动相机按钮
    public Button selectFileButton;                         // 选择文件按钮
    /**
     * Static ratio pair set in onCreate: the longer print side is 1 and the shorter is its
     * fraction of it. cropImage hands both values to the overlay and to the crop options.
     */
    public static volatile float aspectRatioX;              // X轴宽高比
    public static volatile float aspectRatioY;              // Y轴宽高比
    public CaptureUseCase imageCapture;                     // 图像捕获对象
    public ExecutorService cameraExecutor;                  // 相机执行器
    /**
     * Pixel limits derived in onCreate from the print size in millimetres and MainActivity.dpi;
     * cropImage passes them to the crop screen as the maximum output size and bitmap size.
     */
    public int maxBitmapSize;                               // 最大位图尺寸
    public int maxResultWidth;                              // 最大结果宽度
    public int maxResultHeight;                             // 最大结果高度
    public PreviewUseCase cameraSelector=null;
    public e_2 shutterSound;                                // 快门声音播放器
    /**
     * captureFile is deleted whenever a crop result arrives, and cropOutputFile is created by
     * cropImage and kept only when a crop succeeds.
     */
    public File captureFile;                                // 捕获文件
    public File cropOutputFile;

    /**
     * Each file is checked for null and existence first, so calling this before either file
     * exists, or calling it twice, does nothing; the result of delete is ignored.
     */
    public final void deleteTempFiles(){
        //删除拍摄临时文件
        if (captureFile != null && captureFile.exists()) {
            captureFile.delete();
        }
        //删除裁剪临时文件
        if (cropOutputFile != null && cropOutputFile.exists()) {
            cropOutputFile.delete();
        }
    }

    public final void startCamera(int cameraType) {
        //显示控件
        previewView.setVisibility(View.VISIBLE);
        cropOverlayView.setVisibility(View.VISIBLE);
        // 初始化相机
        f providerHolder = f.e;
        ResultFuture cameraProviderFuture;
        // 首次使用时创建初始化任务并缓存
        synchronized (providerHolder.a) {
            cameraProviderFuture = providerHolder.b;
            if (cameraProviderFuture == null) {
                cameraProviderFuture = SupportUtils.createFuture(new d_2(providerHolder, 0, new CameraInitializer(this)));
                providerHolder.b = cameraProviderFuture;
            }
        }
        // The transform step runs on the direct executor, on whichever thread completes the
        // future; CameraBindTask then gets cameraType and the chained future and runs on the main
        // thread.
        ChainedFuture providerFuture = FutureUtils.addCallback(cameraProviderFuture, new FunctionAdapter(1, new c_2(0, this)), SupportUtils.directExecutor());
        // 初始化完成后在主线程执行
        providerFuture.addListener(new CameraBindTask(cameraType, 1, this, providerFuture), ContextCompat.getMainExecutor(this));
    }

    public final void openAlbum() {
        // Request code 2002 routes the pick to onActivityResult, which passes the chosen image URI
        // to cropImage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // 添加禁用多图的额外参数
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false); // 禁用多选选项
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true); // 仅限本地图片
        startActivityForResult(intent,2002);
    }

    public final void cropImage(Uri uri) {
        try {
            // The crop output goes into a photos folder inside the app's external cache, and
            // mkdirs also creates any missing parent folders.
            File photoFile= new File(getExternalCacheDir(),"photos");
            if (!photoFile.exists()) {
                photoFile.mkdirs();
            }
            // createTempFile adds a unique middle part to the prefix and creates an empty .png
            // file. On IOException the catch below prints the error and no crop screen starts.
            cropOutputFile = File.createTempFile(
                     "CROP_"+"PHOTO_"+"CropPhoto"+"20251231"+"_",".png",photoFile
            );
            if(cropOutputFile!=null&&cropOutputFile.exists()){
                // The authority must equal the one declared for the app's FileProvider, or
                // getUriForFile throws IllegalArgumentException.
                Uri outputUri = FileProvider.getUriForFile(this, getPackageName()
                        + ".fileprovider", cropOutputFile);

                UCrop.Options options = new UCrop.Options();

                // 设置工具栏标题
                options.setToolbarTitle(getString(R.string.dtext016));

                // 设置压缩质量 (0-100)
                options.setCompressionQuality(85);

                // 设置压缩格式
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);

                // 设置裁剪框比例
                cropOverlayView.setAspectRatio(aspectRatioX,aspectRatioY);
                options.withAspectRatio(aspectRatioX,aspectRatioY);
                // 设置输出尺寸（最大分辨率）
                options.withMaxResultSize(maxResultWidth, maxResultHeight);

                options.setMaxBitmapSize(maxBitmapSize);

                // 关闭默认裁剪框（使用自定义视图）
                options.setShowCropFrame(false);

                // 禁用圆形裁剪
                options.setCircleDimmedLayer(false);

                // 关闭默认网格
                options.setShowCropGrid(false);

                // 设置遮罩颜色（透明）
                options.setDimmedLayerColor(Color.TRANSPARENT);


                // 获取预览区域的宽度和高度
                View previewView = findViewById(R.id.preview_view);
                // This local lookup shadows the field of the same name and reads the current
                // on-screen size; before layout, both width and height are 0.
                float availableWidth = previewView.getWidth() * 0.9f; // 留出10%边距
                float availableHeight = previewView.getHeight() * 0.9f;

                // 计算最小缩放比例
                float scaleX = availableWidth / maxResultWidth;
                float scaleY = availableHeight / maxResultHeight;
                // The smaller factor makes the whole maximum result fit in 90% of the preview. For
                // example, a 1080x1920 preview and a 590x826 result give 972/590≈1.65 and
                // 1728/826≈2.09, so the scale is 1.65. Float division means a zero limit throws
                // nothing.
                float initialScale = Math.min(scaleX, scaleY);

                // 设置初始缩放级别
                options.setInitialScale(initialScale);

                Intent intent = UCrop.of(uri, outputUri)
                        .withOptions(options)
                        .getIntent(TakePhotoActivity.this);
                // UCrop's intent carries the source URI, output URI and options; setClass keeps
                // those extras and retargets the intent to CustomUCropActivity.
                intent.setClass(TakePhotoActivity.this,CustomUCropActivity.class);
                // 授予临时读写权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // 启动裁剪Activity
                startActivityForResult(intent, 1003);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick that carries a URI leads to cropImage; a cancelled pick
        // leaves this screen open.
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        cropImage(uri);
                        return;
                    }
                }
            }
        }else if(requestCode ==2003){
            // If the result is not OK or no file exists at savedPhotoPath, the result is ignored
            // and the screen stays.
            if(resultCode == RESULT_OK && (new File(savedPhotoPath)).exists()){
                Intent intent = new Intent();
                intent.putExtra("photo_path", savedPhotoPath);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }else if(requestCode== 1003){
            // The camera capture is removed for every crop outcome, whether it succeeded, failed
            // or was cancelled.
            if (captureFile != null) {
                captureFile.delete();
            }
            previewView.setVisibility(View.VISIBLE);
            if (resultCode == RESULT_OK) {
                //裁剪成功
                Uri resulturi = UCrop.getOutput(data);
                // Even with RESULT_OK, the crop file must still exist; if it does not, the caller
                // gets RESULT_CANCELED.
                if(cropOutputFile == null || !cropOutputFile.exists()){
                    deleteTempFiles();
                    setResult(RESULT_CANCELED);
                    finish();
                }else{
                    Intent intent = new Intent();
                    // 返回裁剪后的图片路径
                    intent.putExtra("photo_path", cropOutputFile.getAbsolutePath());
                    // photo_uri is an empty string when UCrop reports no output URI.
                    intent.putExtra("photo_uri", resulturi != null ? resulturi.toString() : "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else if(resultCode== UCrop.RESULT_ERROR){
                //裁剪失败
                deleteTempFiles();
                // An error closes the screen, while a cancel only removes the temporary files and
                // keeps the camera screen open for another try.
                setResult(RESULT_CANCELED);
                finish();
            }else if(resultCode == RESULT_CANCELED){
                //裁剪取消
                deleteTempFiles();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and setContentView, so inflated strings
        // use it.
        MainActivity.set_language(this, MainActivity.language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        // 根据打印尺寸和分辨率计算最大像素尺寸
        float DPI= (float) (MainActivity.printWidth/25.4*MainActivity.dpi);
        // Millimetres divided by 25.4 give inches, and inches times dpi give pixels. At 300 dpi,
        // 50x70 mm gives 590.55 and 826.77, which truncate to maxResultWidth 590, maxResultHeight
        // 826 and maxBitmapSize 826.
        float DPI2=(float) (MainActivity.printHeight/25.4*MainActivity.dpi);
        maxResultWidth = (int)DPI;
        maxResultHeight = (int)DPI2;
        maxBitmapSize = (int)Math.max(DPI,DPI2);
        // With 590.55 by 826.77, aspectRatioX is about 0.714 and aspectRatioY is 1. Equal sides
        // take the else branch and give 1 and 1.
        if(DPI>DPI2) {
            aspectRatioX=1;
            aspectRatioY=DPI2/DPI;
        }else{
            aspectRatioX=DPI/DPI2;
            aspectRatioY=1;
        }

        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mgr.getRingerMode();
        // 快门声音
        shutterSound = new e_2(22,this);

        // 初始化视图
        previewView = findViewById(R.id.preview_view);
        cropOverlayView = findViewById(R.id.preview_overlay_view);
        takePhotoButton = findViewById(R.id.btn_take_photo);
        chooseAlbumButton = findViewById(R.id.btn_choose_album);
        cancelButton = findViewById(R.id.btn_cancel);
        cameraButton = findViewById(R.id.btn_camera);
        selectFileButton = findViewById(R.id.btn_selectfile);

        cropOverlayView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OverlayLayoutListener(5,this));

        // 设置拍照按钮点击事件
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this, 0));
        // The executor is created before startCamera can run and is shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor();
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 makes onRequestPermissionsResult start the camera when permission
            // is granted or close the screen when it is denied.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        } else {
            startCamera(MainActivity.cameraFacing);
        }

        // 设置选择相册按钮点击事件
        chooseAlbumButton.setOnClickListener(new TakePhotoClickListener(this, 1));

        // 设置取消按钮点击事件
        cancelButton.setOnClickListener(new TakePhotoClickListener(this, 2));
        // The int given to TakePhotoClickListener, 0 to 4, selects the action for each button.
        selectFileButton.setOnClickListener(new TakePhotoClickListener(this, 3));
        cameraButton.setOnClickListener(new TakePhotoClickListener(this, 4));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cameraExecutor.shutdown();
        if (shutterSound != null) {
            // The player held in shutterSound.M is stopped only while it is playing, then released
            // and set to null so a later pass skips it.
            if (shutterSound.M != null) {
                if (((MediaPlayer) shutterSound.M).isPlaying()) {
                    ((MediaPlayer) shutterSound.M).stop();
                }
                ((MediaPlayer) shutterSound.M).release();
                shutterSound.M = null;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {  // 相机权限
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                startCamera(MainActivity.cameraFacing);
            } else {
                // 权限被拒绝
                finish();
            }
        }else if (requestCode == 2001) {  // 相册
            // Request 2001 opens the album only when permission is granted; a denial does nothing.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                openAlbum();
            }
        }
    }
}
