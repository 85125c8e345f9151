/*
 * Handles clicks in the photo activity, choosing the action by the mode fixed at construction.
 * Mode 0 captures a photo into a temp file, 1 opens the album after a media-read permission check,
 * 2 deletes temp files and closes with a cancelled result, 3 opens the file manager, and any other
 * value switches between the two cameras.
 */
package app.control;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.TakePhotoActivity;

import java.io.File;
import java.io.IOException;

import capture.PhotoOutputOptions;
import codec.Base64Encoder;

/** 拍照窗口：事件捕获
 *
 */
public final class TakePhotoClickListener implements View.OnClickListener {
	public final int m_mode; // 执行模式
	public final TakePhotoActivity activity;

	public TakePhotoClickListener(TakePhotoActivity ma, int mode) {
		m_mode = mode;
		activity = ma;
	}

	@Override
	public final void onClick(View v) {
		switch (m_mode) {
			// 拍照
			case 0:
				// 播放快门声音效果
				androidx.camera.lifecycle.e_2 ssp = activity.shutterSound;
				if ((ssp.M != null) && ((MediaPlayer) ssp.M).isPlaying()) {
					((MediaPlayer) ssp.M).stop();
					((MediaPlayer) ssp.M).reset();
				}
				new Thread(new androidx.activity.ShutterSoundTask(23, ssp)).start();
				// 隐藏店铺保存按钮
				activity.cropOverlayView.setVisibility(View.INVISIBLE);
				// 隐藏预览视图
				activity.previewView.setVisibility(View.GONE);
				// 尚未启动相机
				if (activity.imageCapture == null) {
					// 显示店铺保存按钮
					activity.cropOverlayView.setVisibility(View.VISIBLE);
				} else { // 创建临时文件
					try {
						// 确保存储目录存在
						File photoDir = new File(activity.getExternalCacheDir(), "photos");
						if (!photoDir.exists()) {
							photoDir.mkdirs();
						}
						// 创建临时文件对象
						activity.captureFile = File.createTempFile(
								"TAKE_PHOTO_takephoto20251231_",
								".jpg", // 文件扩展名
								photoDir // 存储目录
						);
						if (activity.captureFile == null) {
							// 显示店铺保存按钮
							activity.cropOverlayView.setVisibility(View.VISIBLE);
						} else {
							// The authority is the package name plus ".fileprovider". It must
							// match the FileProvider that the app declares, or getUriForFile
							// throws.
							Uri savedUri = FileProvider.getUriForFile(
									activity,
									activity.getPackageName() + ".fileprovider",
									activity.captureFile
							);
							PhotoOutputOptions outputOptions =
									new PhotoOutputOptions(activity.captureFile);
							// 直接保存到本应用的存储空间，无需Content Resolver
							activity.imageCapture.E(
									outputOptions, activity.cameraExecutor,
									new androidx.camera.lifecycle.e_2(activity, savedUri, 21, false));
						}

					} catch (IOException e1) { // 处理文件创建异常
						// Brings the overlay back so the user can try again.
						e1.printStackTrace();
						// 显示店铺保存按钮
						activity.cropOverlayView.setVisibility(View.VISIBLE);
					}
				} // end of 相机已启动
				break;
			// 读取相册
			case 1:
				String msg = "";
				// API 33 and above use READ_MEDIA_IMAGES; older versions use
				// READ_EXTERNAL_STORAGE. When the permission is missing, it is requested under
				// code 2001 and the album is not opened on this click.
				if (Build.VERSION.SDK_INT >= 33) { // Android13+
					if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
							!= PackageManager.PERMISSION_GRANTED) {
						// 直接权限申请
						msg = "android.permission.READ_MEDIA_IMAGES";
						ActivityCompat.requestPermissions(activity, new String[]{msg}, 2001);
						return;
					}
				} else { // 低版本SDK
					if (ContextCompat.checkSelfPermission(activity,
							Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// 直接权限申请
						msg = "android.permission.READ_EXTERNAL_STORAGE";
						ActivityCompat.requestPermissions(activity, new String[]{msg}, 2001);
						return;
					}
				} // end of 低版本SDK
				activity.openAlbum();
				break;
			// 退出窗口
			case 2:
				activity.deleteTempFiles();
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
				break;
			// 选择文件
			case 3:
				// The extension filter is set as static state before the file manager starts. Its
				// result comes back under request code 2003.
				Base64Encoder.allowedExtensions = ".plt.dwg.dxf.mdr.mmd.jpg.bmp.png.gif.heif.heic.jxl";

				Intent intent = new Intent(activity, FileManagerActivity.class);
				activity.startActivityForResult(intent, 2003);
				break;
			// 摄像切换
			default: {
				// 当前为后置，切换到前置，反之亦然
				MainActivity.cameraFacing = (MainActivity.cameraFacing + 1) % 2;
				activity.startCamera(MainActivity.cameraFacing);
				break;
			}
		} // end of switch (m_mode)
	}
}
