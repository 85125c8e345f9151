/*
 * Runs a full-screen camera scanner for QR codes and also decodes QR codes from pictures picked
 * from the gallery, sending both to handleDecodeResult. That method beeps and vibrates, then
 * either offers the decoded link in a dialog or reads the text as key=value properties that
 * overwrite static connection and job settings on MainActivity. The surface callbacks and onResume
 * share the surfaceReady flag, so the camera is opened only once a preview surface exists, and a
 * CaptureHandler is created only after the camera opened. onPause undoes this in order: stop the
 * preview, stop the decode thread, then release the camera.
 */
package com.example.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.w0_2;

import camera.AutoFocusRequest;
import camera.FramingRectProvider;
import camera.PreviewRequest;
import camera.ReflectiveFlashControl;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;
import com.example.zxing.view.ViewfinderView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.control.BeepCompletionListener;
import app.control.SocketLink;

import decoding.CaptureHandler;
import decoding.DecodeThread;

import dialog.DialogClickListener;

import app.base64.SocketThread;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import v.c_2;

/**
 * Registered as its own SurfaceHolder callback in onResume when no surface exists yet, so opening
 * the camera waits for surfaceCreated.
 */
public class CaptureActivity extends Activity
  implements SurfaceHolder.Callback
{
  /**
   * Written by every onCreate from the display rectangle; volatile so other threads see the latest
   * value.
   */
  public static volatile boolean isPortrait = true;
  /**
   * Lower-cased copy of the last non-empty decoded text, kept across instances because it is
   * static.
   */
  public static String lastText;
  public CaptureHandler captureHandler;
  /**
   * Set as the completion listener of the beep player built in onResume.
   */
  public final BeepCompletionListener beepListener = new BeepCompletionListener(1);
  public MediaPlayer mediaPlayer;
  /**
   * Built in onCreate; onDestroy cancels the future in its N field and shuts down the executor in
   * its L field.
   */
  public w0_2 roleHolder;
  public boolean playBeep;
  /**
   * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
   * the camera at once and waiting for the callback.
   */
  public boolean surfaceReady;
  public boolean vibrate;
  public ViewfinderView viewfinderView;

  /**
   * Gives beep and vibration feedback first, so even a failed gallery decode (null text) is felt
   * before the early return. Text starting with a link prefix gets a two-button dialog; any other
   * text is parsed as properties whose "T" value picks which group of MainActivity settings to
   * overwrite, and then a one-button dialog shows the raw text.
   */
  public final void handleDecodeResult(Bitmap bitmap, String text)
  {
    Integer messageFlag = 1;
    if (this.playBeep) {
      MediaPlayer player = this.mediaPlayer;
      if (player != null)
        player.start();
    }
    if (this.vibrate) {
      ((Vibrator)getSystemService("vibrator")).vibrate(200L);
    }
    // Null or empty text ends here, after the beep and vibration, with no message and no dialog.
    if ((text == null) || (text.length() == 0)) {
      return;
    }
    MainActivity.showMessage("", messageFlag);
    lastText = text.toLowerCase();
    if ((lastText.indexOf("http://") != 0) && (lastText.indexOf("https://") != 0) && (lastText.indexOf("www.") != 0)) {
      // Non-link payloads carry settings as properties; key "T" names the format
      try {
        Properties localProperties = new Properties();
        localProperties.load(new StringReader(text));
        // The default "0.0" contains none of the tested version substrings, so text with no T key
        // always falls through to the failure message.
        String version = localProperties.getProperty("T", "0.0");
        // Every branch below also requires a non-empty "a"; when the key is missing the current
        // server address is used, so an empty current address with no "a" key gives the failure
        // message.
        String address = localProperties.getProperty("a", String.valueOf(MainActivity.serverAddress));
        String host = localProperties.getProperty("i", String.valueOf(MainActivity.serverHost));
        String path = localProperties.getProperty("j", String.valueOf(MainActivity.serverPath));
        // Branches are tried in order with substring matches, so the first version string found in
        // T wins; for example T=Photo1.0 takes this branch and never reaches the later tests.
        if ((version.indexOf("Photo1.0") >= 0) && (address.length() > 0)) {
          try {
            MainActivity.serverAddress = address;
            MainActivity.serverHost = host;
            MainActivity.serverPath = path;
            // The shared socket is detached from SocketLink before it is shut down and closed, so
            // other code that reads SocketLink.socket does not pick up the one being closed.
            Socket localSocket = SocketLink.socket;
            if (localSocket != null) {
              SocketLink.socket = null;
              if (localSocket.isConnected()) {
                try {
                  localSocket.shutdownInput();
                  localSocket.shutdownOutput();
                } catch (Exception e) {
                  e.printStackTrace();
                }
                localSocket.close();
              }
              // The 200 ms sleep runs only when an old socket existed, and it comes before a new
              // SocketThread is started.
              Thread.sleep(200L);
            }
            new SocketThread(3).start();
          } catch (Exception e) {
            e.printStackTrace();
          }
          MainActivity.refreshSettings();
          // Only this branch opens the device selector, passing the host read from key "i" (or the
          // current host when that key is absent).
          option_java.showDeviceSelector(host, messageFlag);
          finish();
        } else if ((version.indexOf("Photo1.1") >= 0) && (address.length() > 0)) {
          try {
            MainActivity.serverAddress = address;
            // Unlike the Photo1.0 branch, the host from key "i" is ignored here and a fixed host
            // name is stored, and useDefaultHost is cleared below.
            MainActivity.serverHost = "server.example";
            MainActivity.serverPath = path;
            Socket localSocket = SocketLink.socket;
            if (localSocket != null) {
              SocketLink.socket = null;
              if (localSocket.isConnected()) {
                try {
                  localSocket.shutdownInput();
                  localSocket.shutdownOutput();
                } catch (Exception e) {
                  e.printStackTrace();
                }
                localSocket.close();
              }
              Thread.sleep(200L);
            }
            new SocketThread(3).start();
          } catch (Exception e) {
            e.printStackTrace();
          }
          MainActivity.useDefaultHost = Boolean.FALSE;
          MainActivity.refreshSettings();
          finish();
        } else if ((version.indexOf("2.0") >= 0) && (address.length() > 0)) {
          try {
            // Each missing key defaults to the current value, so the field is left unchanged; for
            // example text holding only T=2.0, a=x and b=1500 changes cutSpeed alone.
            String textB = localProperties.getProperty("b", String.valueOf(MainActivity.cutSpeed));
            String textC = localProperties.getProperty("c", String.valueOf(MainActivity.kxSpeed));
            String textD = localProperties.getProperty("d", String.valueOf(MainActivity.cutPower));
            String textE = localProperties.getProperty("e", String.valueOf(MainActivity.posX));
            String textF = localProperties.getProperty("f", String.valueOf(MainActivity.posY));
            String textG = localProperties.getProperty("g", String.valueOf(MainActivity.workWidth));
            String textH = localProperties.getProperty("h", String.valueOf(MainActivity.workHeight));
            String textM = localProperties.getProperty("m", String.valueOf(MainActivity.dkSpeed));
            String textN = localProperties.getProperty("n", String.valueOf(MainActivity.dkPower));
            // Assignments happen one at a time, so if a later value fails to parse (say b=12.5 for
            // an integer field) the fields set before it keep their new values and the failure
            // message is shown.
            MainActivity.dkSpeed = Integer.valueOf(textM).intValue();
            MainActivity.cutSpeed = Integer.valueOf(textB).intValue();
            MainActivity.kxSpeed = Integer.valueOf(textC).intValue();
            MainActivity.cutPower = Double.valueOf(textD);
            MainActivity.posX = Double.valueOf(textE);
            MainActivity.posY = Double.valueOf(textF);
            MainActivity.workWidth = Double.valueOf(textG);
            MainActivity.workHeight = Double.valueOf(textH);
            MainActivity.dkPower = Double.valueOf(textN);
            MainActivity.showMessage("参数读入成功", messageFlag);
          } catch (Exception e) {
            e.printStackTrace();
            MainActivity.showMessage("无法识别", messageFlag);
          }
          MainActivity.refreshSettings();
          finish();
        } else if ((version.indexOf("3.0") >= 0) && (address.length() > 0)) {
          try {
            MainActivity.cutSpeed = Integer.valueOf(localProperties.getProperty("b", String.valueOf(MainActivity.cutSpeed))).intValue();
            MainActivity.kxSpeed = Integer.valueOf(localProperties.getProperty("c", String.valueOf(MainActivity.kxSpeed))).intValue();
            MainActivity.cutPower = Double.valueOf(localProperties.getProperty("d", String.valueOf(MainActivity.cutPower)));
            MainActivity.posX = Double.valueOf(localProperties.getProperty("e", String.valueOf(MainActivity.posX)));
            MainActivity.posY = Double.valueOf(localProperties.getProperty("f", String.valueOf(MainActivity.posY)));
            MainActivity.workWidth = Double.valueOf(localProperties.getProperty("g", String.valueOf(MainActivity.workWidth)));
            MainActivity.workHeight = Double.valueOf(localProperties.getProperty("h", String.valueOf(MainActivity.workHeight)));
            MainActivity.dkSpeed = Integer.valueOf(localProperties.getProperty("m", String.valueOf(MainActivity.dkSpeed))).intValue();
            MainActivity.dkPower = Double.valueOf(localProperties.getProperty("n", String.valueOf(MainActivity.dkPower)));
            MainActivity.interval = Integer.valueOf(localProperties.getProperty("o", String.valueOf(MainActivity.interval))).intValue();
            MainActivity.spinnerIndex = Integer.valueOf(localProperties.getProperty("p", String.valueOf(MainActivity.spinnerIndex)));
            MainActivity.dpi = Integer.valueOf(localProperties.getProperty("q", String.valueOf(MainActivity.dpi)));
            MainActivity.centerMode = Boolean.valueOf(localProperties.getProperty("r", String.valueOf(MainActivity.centerMode)));
            MainActivity.optimizeEnabled = Boolean.valueOf(localProperties.getProperty("s", String.valueOf(MainActivity.optimizeEnabled)));
            MainActivity.settingT = Integer.valueOf(localProperties.getProperty("t", String.valueOf(MainActivity.settingT)));
            MainActivity.qrCodeEnabled = Boolean.valueOf(localProperties.getProperty("u", String.valueOf(MainActivity.qrCodeEnabled)));
            MainActivity.printHeight = Double.valueOf(localProperties.getProperty("v", String.valueOf(MainActivity.printHeight)));
            MainActivity.printWidth = Double.valueOf(localProperties.getProperty("w", String.valueOf(MainActivity.printWidth)));
            MainActivity.settingX = Boolean.valueOf(localProperties.getProperty("x", String.valueOf(MainActivity.settingX)));
            MainActivity.settingY = Integer.valueOf(localProperties.getProperty("y", String.valueOf(MainActivity.settingY)));
            MainActivity.modeFlags = Long.valueOf(localProperties.getProperty("z", String.valueOf(MainActivity.modeFlags)));
            MainActivity.settingA1 = Boolean.valueOf(localProperties.getProperty("a1", String.valueOf(MainActivity.settingA1)));
            MainActivity.settingA2 = Double.valueOf(localProperties.getProperty("a2", String.valueOf(MainActivity.settingA2)));
            MainActivity.settingA3 = Double.valueOf(localProperties.getProperty("a3", String.valueOf(MainActivity.settingA3)));
            MainActivity.settingA4 = Boolean.valueOf(localProperties.getProperty("a4", String.valueOf(MainActivity.settingA4)));
            MainActivity.settingA5 = Double.valueOf(localProperties.getProperty("a5", String.valueOf(MainActivity.settingA5)));
            MainActivity.settingA6 = Double.valueOf(localProperties.getProperty("a6", String.valueOf(MainActivity.settingA6)));
            MainActivity.settingA7 = Double.valueOf(localProperties.getProperty("a7", String.valueOf(MainActivity.settingA7)));
            MainActivity.modeFlags = Long.valueOf(localProperties.getProperty("a8", String.valueOf(MainActivity.modeFlags)));
            MainActivity.settingA9 = Integer.valueOf(localProperties.getProperty("a9", String.valueOf(MainActivity.settingA9)));
            MainActivity.settingB1 = Boolean.valueOf(localProperties.getProperty("b1", String.valueOf(MainActivity.settingB1)));
            MainActivity.settingB2 = Double.valueOf(localProperties.getProperty("b2", String.valueOf(MainActivity.settingB2)));
            MainActivity.settingB3 = Double.valueOf(localProperties.getProperty("b3", String.valueOf(MainActivity.settingB3)));
            MainActivity.settingB4 = Double.valueOf(localProperties.getProperty("b4", String.valueOf(MainActivity.settingB4)));
            MainActivity.settingB5 = Boolean.valueOf(localProperties.getProperty("b5", String.valueOf(MainActivity.settingB5)));
            MainActivity.settingB6 = Double.valueOf(localProperties.getProperty("b6", String.valueOf(MainActivity.settingB6)));
            MainActivity.settingB7 = Double.valueOf(localProperties.getProperty("b7", String.valueOf(MainActivity.settingB7)));
            MainActivity.settingB8 = Double.valueOf(localProperties.getProperty("b8", String.valueOf(MainActivity.settingB8)));
            MainActivity.showMessage("参数读入成功", messageFlag);
          } catch (Exception e) {
            e.printStackTrace();
            MainActivity.showMessage("无法识别", messageFlag);
          }
          MainActivity.refreshSettings();
          finish();
        } else {
          MainActivity.showMessage("无法识别", messageFlag);
        }
      } catch (Exception e) {
        e.printStackTrace();
        MainActivity.showMessage("无法识别", messageFlag);
      }
      // This dialog is shown for every non-link text, including after a branch has already called
      // finish().
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      if (bitmap == null)
        builder.setIcon(null);
      else
        builder.setIcon(new BitmapDrawable(bitmap));
      builder.setTitle(MainActivity.appContext.getString(R.string.hello));
      builder.setMessage(text);
      builder.setNegativeButton(MainActivity.appContext.getString(R.string.textok), new DialogClickListener(this, 2));
      builder.create().show();
      return;
    }
    // Link case: two buttons whose DialogClickListener codes 0 and 1 decide what happens to the
    // link.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if (bitmap == null)
      builder.setIcon(null);
    else
      builder.setIcon(new BitmapDrawable(bitmap));
    builder.setTitle(MainActivity.appContext.getString(R.string.hello));
    builder.setMessage(text);
    builder.setNegativeButton(MainActivity.appContext.getString(R.string.text030), new DialogClickListener(this, 0));
    builder.setPositiveButton(MainActivity.appContext.getString(R.string.text031), new DialogClickListener(this, 1));
    builder.create().show();
  }

  /**
   * Ends the scanner; the View parameter gives it the signature needed for a click handler
   * declared in a layout and is otherwise unused.
   */
  public void closeqrcode(View view)
  {
    finish();
  }

  public void goPhotoAlbum(View view)
  {
    // The IMAGE_CAPTURE action is replaced by PICK on the next line, so the intent that is started
    // is an image picker; request code 2 is matched in onActivityResult.
    Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    localIntent.setAction("android.intent.action.PICK");
    localIntent.setType("image/*");
    startActivityForResult(localIntent, 2);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
   
    // Stays empty when the request is not a successful pick; within the pick path it becomes the
    // decoded text, "" after an encoding error, or null when nothing was decoded.
    String resultStr = "";
     // Only a successful pick is handled; any other result just reaches the super call at the end.
     if ((requestCode == 2) && (resultCode == RESULT_OK))
     {
       Uri selectedImage = data.getData();
       String photo_path;
       if (DocumentsContract.isDocumentUri(this,selectedImage))
       {
         String docId = DocumentsContract.getDocumentId(selectedImage);
         if ("com.android.providers.media.documents".equals(selectedImage.getAuthority()))
         {
           // Media document ids look like "image:42"; the part after the colon is the row id used
           // in the "_id=?" query.
           String id = docId.split(":")[1];
           String selection = "_id=?";
           photo_path = c_2.y(this,MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection,new String[] { id });
         }
         else
         {
           photo_path = null;
           if ("com.android.providers.downloads.documents".equals(selectedImage.getAuthority()))
           {
             // Newer systems give "raw:" and the file's path, or "msf:" and a media store id, instead of a number
             if (docId.startsWith("raw:"))
               photo_path = docId.substring(4);
             else if (docId.startsWith("msf:"))
               photo_path = c_2.y(this, MediaStore.Files.getContentUri("external"), "_id=?", new String[] { docId.substring(4) });
             else
               photo_path = c_2.y(this,ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)),null, null);
           }
         }
       }
       else
       {
         if ("content".equalsIgnoreCase(selectedImage.getScheme()))
         {
           // A plain content Uri is passed to c_2.y with no selection.
           photo_path = c_2.y(this, selectedImage, null, null);
         }
         else 
         {
           photo_path = null;
           if ("file".equals(selectedImage.getScheme()))
           {
             photo_path = selectedImage.getPath();
           }
         }
     }
       // Every route that cannot work out a path leaves photo_path null, and a null bitmap then
       // leads to resultStr null.
       Bitmap bitmap = BitmapFactory.decodeFile(photo_path);

       if(bitmap!=null)
       {
           Hashtable hints = new Hashtable();
           hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
          Bitmap scanBitmap = Bitmap.createBitmap(bitmap);
          // Holds one int per pixel, for example 1000 x 800 = 800000 ints, read row by row with
          // the width as stride, which is the layout RGBLuminanceSource expects.
          int[] pixels = new int[scanBitmap.getWidth()*scanBitmap.getHeight()];
          scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0,scanBitmap.getWidth(), scanBitmap.getHeight());
          RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(),scanBitmap.getHeight(),pixels);
          BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
           QRCodeReader reader = new QRCodeReader();
            Result rawResult = null;
              try{
                // Only the three checked decode exceptions are caught; each leaves rawResult null,
                // which is treated as no code found.
                rawResult = reader.decode(binaryBitmap, hints);
               }catch (NotFoundException e) { e.printStackTrace(); } 
              catch (ChecksumException e) { e.printStackTrace(); } 
              catch (FormatException e) { e.printStackTrace(); }
              
              if (rawResult != null) {
                  resultStr = rawResult.getText();
                     try {
                      // Text that fits ISO-8859-1 is re-read as GB2312
                      if (Charset.forName("ISO-8859-1").newEncoder().canEncode(resultStr)) {
                        // Bytes below 0x80 are the same in ISO-8859-1 and GB2312, so plain ASCII
                        // text comes out unchanged; only text with high Latin-1 characters is
                        // reinterpreted.
                        resultStr = new String(resultStr.getBytes("ISO-8859-1"), "GB2312");
                          }
                      } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        resultStr = "";
                      }
               }
               else
               {
                // No code found: handleDecodeResult gets null text and only beeps and vibrates.
                resultStr = null;
               }
        }
        else
           {
          resultStr = null;
            }
      // An empty result (for example after the encoding error) is passed as null, so
      // handleDecodeResult returns early.
      if (!TextUtils.isEmpty(resultStr)) {
        handleDecodeResult(bitmap, resultStr);
          }
          else handleDecodeResult(bitmap, null);
    }

   // Called for every request, handled or not.
   super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    // The style is applied before super.onCreate, and the title feature is requested before
    // setContentView, which Android requires for window features.
    MainActivity.applyStyle(this, MainActivity.language);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(bundle);
    setContentView(R.layout.code2);
    this.viewfinderView = ((ViewfinderView)findViewById(R.id.viewfinder_view));
    Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    Rect size = new Rect();
    display.getRectSize(size);
    // Orientation comes from the display size; for example 1080 x 2340 gives portrait, and a
    // square display counts as landscape.
    if(size.width()<size.height()){
      isPortrait = true;
    }
    else{
      isPortrait = false;
    }
    // The framing provider is a process-wide singleton created once with the application context,
    // so later activity instances reuse it and its camera field.
    if (FramingRectProvider.instance == null)
    {
      FramingRectProvider.instance = new FramingRectProvider(getApplication());
    }
    // Starts false so the first onResume registers the surface callback and does not try to open
    // the camera.
    this.surfaceReady = false;
    this.roleHolder = new w0_2(this);
  }

  @Override
  public final void onDestroy()
  {
    w0_2 holder = this.roleHolder;
    // Cancel the pending task before shutting down the executor so it does not run against a
    // destroyed activity.
    Future future = (ScheduledFuture) holder.N;
    if (future != null)
    {
      future.cancel(true);
      holder.N = null;
    }
    ((ScheduledExecutorService) holder.L).shutdown();
    // The beep player is released here only; onPause keeps it for the next onResume.
    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    if (this.captureHandler != null)
    {
      CaptureHandler captureHandler = this.captureHandler;
      DecodeThread localDecodeThread = this.captureHandler.decodeThread;
      // The handler's state is set to 3 before the preview stops; the preview and auto-focus
      // requests are cleared below so late camera callbacks have no target.
      captureHandler.state = 3;
      FramingRectProvider framingRectProvider = FramingRectProvider.instance;
      if ((framingRectProvider.camera != null) && (framingRectProvider.previewing))
      {
        // The preview callback is cleared only when callbackEnabled is false.
        if (!framingRectProvider.callbackEnabled)
          framingRectProvider.camera.setPreviewCallback(null);
        framingRectProvider.camera.stopPreview();
        PreviewRequest previewRequest = framingRectProvider.previewHandler;
        previewRequest.callback = null;
        previewRequest.what = 0;
        AutoFocusRequest autoFocusRequest = framingRectProvider.autoFocusHandler;
        autoFocusRequest.callback = null;
        autoFocusRequest.what = 0;
        framingRectProvider.previewing = false;
      }
      // Waits until the decode thread has signalled readyLatch, so its handler exists before the
      // quit message is posted to it.
      try {
        localDecodeThread.readyLatch.await();
      }catch(InterruptedException e) {
        }
      // Quit is sent and then the thread is joined, so no decoding is still running when the
      // camera is released below.
      Message.obtain(localDecodeThread.handler, R.id.quit).sendToTarget();
      try {
        localDecodeThread.join();
      }catch (InterruptedException e) {}
      // Results already queued from the stopped thread are dropped so none are delivered after the
      // handler reference is cleared.
      captureHandler.removeMessages(R.id.decode_succeeded);
      captureHandler.removeMessages(R.id.decode_failed);
      this.captureHandler = null;
    }
    // Runs even when no handler existed, so a camera opened without a handler is still released.
    FramingRectProvider framingRectProvider = FramingRectProvider.instance;
    if (framingRectProvider.camera != null)
    {
      Object receiver = ReflectiveFlashControl.receiver;
      if (receiver != null)
      {
        try
        {
          // The torch is switched off through the reflected method before release; any failure is
          // ignored so the camera is still released.
          ReflectiveFlashControl.method.invoke(receiver, Boolean.FALSE);
        } catch (IllegalAccessException e) {}
        catch (InvocationTargetException e){}
        catch (RuntimeException e) {
        
        }
      }
      // The field is cleared after release so the next openCamera starts from no camera.
      framingRectProvider.camera.release();
      framingRectProvider.camera = null;
    }
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    SurfaceView viewSurface = (SurfaceView)findViewById(R.id.preview_view);
    SurfaceHolder holder = viewSurface.getHolder();
    // When the surface survived the pause the camera is reopened here at once; otherwise
    // surfaceCreated will open it.
    if (this.surfaceReady){
      boolean cameraOpened = true;
      try {
        FramingRectProvider.instance.openCamera(holder);
        }catch (IOException | RuntimeException e){
          cameraOpened = false;
        }
      if (cameraOpened && this.captureHandler == null)
        this.captureHandler = new CaptureHandler(this);
      }
    else
    {
      // Push buffers are requested so the camera preview can draw into the surface.
      holder.addCallback(this);
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    this.playBeep = true;
    // The beep is enabled only in normal ringer mode, so silent and vibrate modes give vibration
    // alone.
    if (((AudioManager)getSystemService("audio")).getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
      this.playBeep = false;
    // The player is built once and reused across resumes until onDestroy releases it.
    if ((this.playBeep) && (this.mediaPlayer == null))
    {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      this.mediaPlayer = new MediaPlayer();
      this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      this.mediaPlayer.setOnCompletionListener(this.beepListener);
      AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(R.raw.beep);
      try{
          this.mediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
          localAssetFileDescriptor.close();
          // Played at one tenth volume; if setup throws IOException the player is released and
          // left null, so handleDecodeResult skips the beep.
          this.mediaPlayer.setVolume(0.1F, 0.1F);
          this.mediaPlayer.prepare();
        }catch (IOException e) { this.mediaPlayer.release(); this.mediaPlayer = null; 
      }
    }
    // Vibration is switched on at every resume regardless of ringer mode.
    this.vibrate = true;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder)
  {
    // The guard stops a second surfaceCreated from opening the camera again.
    if (!this.surfaceReady)
    {
      this.surfaceReady = true;
      try{
        FramingRectProvider.instance.openCamera(holder);
      }catch (IOException | RuntimeException e) { 
        // When opening fails, surfaceReady stays true and no handler is created, so nothing is
        // decoded until a later resume opens the camera.
        return;
      }
      if (this.captureHandler == null)
        this.captureHandler = new CaptureHandler(this);
    }
    
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder)
  {
    // Cleared so the next onResume waits for a new surface before opening the camera.
    this.surfaceReady = false;
  }
}
