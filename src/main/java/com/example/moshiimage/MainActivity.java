/*
 * The start screen and the app's shared state in one class. Static fields hold settings, paths and
 * link state for every screen and worker thread, stored as strings in the "config" preferences.
 * onCreate sets the self references, loads settings and applies the language before inflating;
 * then it builds the views and starts the device thread and the version check. Worker threads
 * report through the five posting aliases into handleMessage on the main looper, keyed by message
 * code. Buttons start child screens or CommandThread kinds, and fillHeader with putLE builds the
 * device job header from the current settings.
 */
package com.example.moshiimage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.async.DispatchRunnable;
import app.base64.SocketThread;
import app.bluetooth.BluetoothConnection;
import app.control.CommandThread;
import app.control.DeviceThread;
import app.control.MainMenuListener;
import app.control.MainPopup;
import app.control.OptionSpinnerAdapter;
import app.control.ResizeClickListener;
import app.control.TtsInitListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.d_2;

import com.example.bluespp2.BleSppSearchActivity;

/**
 * The start screen. Its statics are the settings and state every other screen and thread reads;
 * the five posting methods feed one handler on the main looper.
 */
public class MainActivity extends AppCompatActivity implements Handler.Callback, MediaPlayer.OnCompletionListener {
    // Self references and resources, set in onCreate
    public static MainActivity instance, mainActivity, appContext, context, mainContext, currentActivity;
    /**
     * Set in onCreate; code that runs before the first onCreate finds them null.
     */
    public static Resources resources, appResources;
    public static option_java optionActivity;
    public static setposition_java positionActivity;
    /**
     * A main-looper handler with this activity as callback; while it is null, postMessage drops
     * messages.
     */
    public static Handler handler;

    // Language, "zh" or "en"
    public static String language = "zh";
    /**
     * languageChanged makes onResume recreate the activity, so the layouts are inflated again in
     * the new locale.
     */
    public static boolean languageChanged, pendingNotice;

    // Settings; the defaults are those of option_java.setoption_defalut
    public static long cutSpeed = 25, kxSpeed = 200, dkSpeed = 30, modeFlags;
    public static Double cutPower = 50.0, dkPower = 20.0;
    public static Integer dpi = 500;
    /**
     * Positions and sizes are in mm; fillHeader converts them to device steps.
     */
    public static Double posX = 100.0, posY = 100.0, workWidth = 300.0, workHeight = 200.0;
    // size of the image on the work area, mm
    public static Double printWidth = 50.0, printHeight = 50.0;
    /**
     * interval, spinnerIndex and printModeIndex are persisted under the keys o, p and material.
     */
    public static int interval = 3, spinnerIndex = 2, printModeIndex;
    public static boolean centerMode = true, optimizeEnabled = true, qrCodeEnabled, voiceEnabled = true, materialFlag;
    public static int voiceState;
    public static Integer settingT = 0, settingY = 0, settingA9 = 0;
    public static Boolean settingX = false, settingA1 = false, settingA4 = false, settingB1 = false, settingB5 = false;
    public static Double settingA2 = 0.0, settingA3 = 0.0, settingA5 = 0.0, settingA6 = 0.0, settingA7 = 0.0,
            settingB2 = 0.0, settingB3 = 0.0, settingB4 = 0.0, settingB6 = 0.0, settingB7 = 0.0, settingB8 = 0.0;
    public static Double laserScan = 0.0;
    public static String deviceName = "", password = "", serverBase = "";
    public static boolean needSelectDevice;

    // Resize popup
    public static Double portX = 0.0, portY = 0.0, portSize = 0.0, boardWidth = 0.0, boardHeight = 0.0, boardDiameter = 0.0;
    public static boolean portEnabled, mainPortEnabled, boardEnabled, baseEnabled;

    // Server / cloud
    public static String serverHost = "", serverPort = "", defaultServerHost = "", defaultServerPort = "",
            serverAddress = "", serverPath = "", userId = "demo_user", clientInfo = "", paramQueryCommand = "";
    // registration id: the encoded last known location (refreshDeviceId)
    public static String deviceId = "";
    public static Boolean useDefaultHost = true;
    /**
     * volatile, so a flag set on one thread is seen by the others.
     */
    public static volatile boolean busy;
    public static boolean networkMode, remoteCommandPending, showReplyValue, useEditedImage, resultReceived;
    public static long uploadStartTime;
    public static int dataWidth, dataHeight, dataCount, sendCount, remainingCount, countBase;

    // Device link
    public static int DATA_MODE = 1;
    /**
     * selectedDevice -1 means no device has been chosen yet, which sends onSelectSPP to the search
     * screen.
     */
    public static int bluetoothState, searchType, selectedDevice = -1;
    public static String deviceAddress = "", deviceIdText = "", pairingPin = "1234";
    public static boolean autoPairEnabled, headerFlag;
    public static DeviceThread deviceThread;

    // Folders (ending with a separator) and files
    public static String workDir, hpglPath, mediaDir, imagePath, editedImagePath, backupFilePath, downloadPath;
    public static File originalImage, outputFile;
    public static Bitmap receivedBitmap;

    // Crop shape (0 rectangle, 1 circle, 2 heart, 3 outline); currentMode/processStatus are restored by code 1000
    public static int cropShape, currentMode, currentPage, processStatus, cameraFacing;
    public static Path customCropPath;
    public static float hpglPathWidth = 100.0F, hpglPathHeight = 100.0F;
    public static String pendingData = "";
    /**
     * A raw list of crop-shape labels that onCreate refills in cropShape order for the spinner.
     */
    public static List spinnerItems = new ArrayList<String>();

    // Image effects request (beijingActivity.buildRequestString)
    public static int processMode = 1, autoGenValue, ratio, heightParamA, heightParamB, statusA, statusB, bloodValue, imageBack, cutImage, jobNumber;
    public static boolean primaryFlag, secondaryFlag;
    public static double widthScale = 1.0, heightScale = 1.0;

    /**
     * Created in onCreate; notice checks for null before speaking.
     */
    public static TextToSpeech tts;

    // Ads and version
    public static String[] adFileNames, adLinks;
    public static int[] adDurations;
    /**
     * currentAdIndex is persisted under adindex, so it survives a restart.
     */
    public static int adCount, currentAdIndex;
    public static boolean isShowingImage;
    public static ImageView imageView;
    public static TextView countdownView;
    public static VideoView videoView;
    public static String latestVersion = "", latestDate = "", updatePath = "", pendingContent = "";
    /**
     * Set once when the class loads, not per activity instance.
     */
    public static long recordTime = System.currentTimeMillis();

    public MyImageView image;
    public HeartCropOverlayView overlay;
    public CustomSpinner spinner;
    public TextView infoView, statusView, stateView;
    /**
     * One popup holder per activity instance; openResize refills its view fields on each open.
     */
    public final MainPopup mainPopup = new MainPopup();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first, so statics such as saveConfig, which reads appContext, work from the start of
        // onCreate.
        instance = mainActivity = appContext = context = mainContext = currentActivity = this;
        // Settings load before the language is applied, because language is one of them.
        loadConfig(getSharedPreferences("config", MODE_PRIVATE));
        // Applied before super.onCreate and setContentView, so the first inflation already uses
        // the saved locale.
        applyLanguage(this, language);
        super.onCreate(savedInstanceState);
        resources = appResources = getResources();
        // With files dir F, workDir is F/, hpglPath F/hpgl/ and mediaDir F/media/; mkdirs leaves
        // existing folders as they are.
        workDir = getFilesDir().getPath() + File.separator;
        hpglPath = workDir + "hpgl" + File.separator;
        mediaDir = workDir + "media" + File.separator;
        new File(hpglPath).mkdirs();
        new File(mediaDir).mkdirs();
        // All three image paths name the same file, so editing, backup and display share it.
        imagePath = editedImagePath = backupFilePath = workDir + "image.jpg";
        downloadPath = workDir + "download.dat";
        originalImage = outputFile = new File(imagePath);
        // Created before any thread below starts, so their posts always find a handler.
        handler = new Handler(Looper.getMainLooper(), this);

        setContentView(R.layout.activity_main);
        image = (MyImageView) findViewById(R.id.main_image);
        overlay = (HeartCropOverlayView) findViewById(R.id.main_overlay);
        infoView = (TextView) findViewById(R.id.main_info);
        statusView = (TextView) findViewById(R.id.main_status);
        stateView = (TextView) findViewById(R.id.main_state);
        imageView = (ImageView) findViewById(R.id.main_adimage);
        countdownView = (TextView) findViewById(R.id.main_adtime);
        videoView = (VideoView) findViewById(R.id.main_advideo);
        // The activity itself hides the ad video when playback ends.
        videoView.setOnCompletionListener(this);
        findViewById(R.id.main_resize).setOnClickListener(this::openResize);

        // Cleared first because the list is static and onCreate runs again after recreate.
        spinnerItems.clear();
        spinnerItems.add(getString(R.string.main_crop_rect));
        spinnerItems.add(getString(R.string.main_crop_circle));
        spinnerItems.add(getString(R.string.main_crop_heart));
        spinnerItems.add(getString(R.string.main_crop_outline));
        spinner = (CustomSpinner) findViewById(R.id.main_cropshape);
        spinner.setAdapter(new OptionSpinnerAdapter(this, 2));
        spinner.setSelection(cropShape);
        spinner.setOnItemChangedListener(new d_2(this, 1, spinner));
        // Called directly so that currentMode and processStatus match the restored shape.
        onCropShapeChanged();
        showImage();
        refreshView();

        // TextToSpeech starts asynchronously; the listener learns when it is ready.
        tts = new TextToSpeech(this, new TtsInitListener());
        // One device thread per process: a second one (after recreate) would interleave its frames on the same link
        if (deviceThread == null) (deviceThread = new DeviceThread()).start();
        // The version check runs on a new thread, because Android refuses network access on the
        // main thread.
        new Thread(new DispatchRunnable(12, this)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        currentPage = 0;
        if (languageChanged) {
            // The flag is cleared before recreate, so the new instance's onResume does not
            // recreate again.
            languageChanged = false;
            recreate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file that is not an image (the file filter offers outlines too) leaves the current image
        Bitmap bitmap = requestCode == 1 && resultCode == RESULT_OK ? BitmapFactory.decodeFile(data.getStringExtra("photo_path")) : null;
        if (bitmap != null) {
            // The picked image is rewritten over imagePath as JPEG, so it becomes the current
            // image.
            saveBitmap(bitmap, imagePath);
            showImage();
        }
    }

    // Shows the current image file, fitted to the view anew, and takes its size as the job data size
    public void showImage() {
        // decodeFile returns null for a missing or unreadable file; in that case the old image and
        // data size stay.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            image.needsInitialFit = true;
            image.setImageBitmap(bitmap);
            image.requestLayout();
            dataWidth = bitmap.getWidth();
            dataHeight = bitmap.getHeight();
            dataCount = 1;
        }
    }

    public void openSettings(View view) {
        startActivity(new Intent(this, option_java.class));
    }

    public void openPosition(View view) {
        startActivity(new Intent(this, setposition_java.class));
    }

    public void takePhoto(View view) {
        // Request code 1 is the only one onActivityResult accepts.
        startActivityForResult(new Intent(this, TakePhotoActivity.class), 1);
    }

    public void openEffects(View view) {
        // currentPage 1 marks the effects screen; onResume and code 1000 set it back to 0.
        currentPage = 1;
        startActivity(new Intent(this, beijingActivity.class));
    }

    // The resize popup (MainMenuListener kind 0). MainPopup holds its port and base views: the port switch also
    // keeps mainPortEnabled (kind 1), the base switch sets baseEnabled and gates the base size (kind 2)
    public void openResize(View view) {
        // Kind 0 runs first because the lines below read views from mainPopup.resizePopup.
        new MainMenuListener(mainPopup, 0).onClick(view);
        View v = mainPopup.resizePopup.contentView;
        mainPopup.boardSwitch = (Switch) v.findViewById(R.id.port_check);
        mainPopup.portXInput = (EditText) v.findViewById(R.id.port_x);
        mainPopup.portYInput = (EditText) v.findViewById(R.id.port_y);
        mainPopup.portSizeInput = (EditText) v.findViewById(R.id.port_size);
        mainPopup.diameterSwitch = (Switch) v.findViewById(R.id.dizuo_check);
        mainPopup.widthInput = mainPopup.boardWidthInput = (EditText) v.findViewById(R.id.dizuo_width);
        mainPopup.heightInput = mainPopup.boardHeightInput = (EditText) v.findViewById(R.id.dizuo_height);
        mainPopup.diameterInput = mainPopup.boardDiameterInput = (EditText) v.findViewById(R.id.board_zhijing);
        View.OnClickListener port = new ResizeClickListener(mainPopup.resizePopup, 0), mainPort = new MainMenuListener(mainPopup, 1);
        // One click runs both listeners: the popup's kind 0 first, then MainMenuListener kind 1.
        mainPopup.boardSwitch.setOnClickListener(x -> { port.onClick(x); mainPort.onClick(x); });
        // The switch and both base size fields start from the saved baseEnabled.
        mainPopup.diameterSwitch.setChecked(baseEnabled);
        mainPopup.boardWidthInput.setEnabled(baseEnabled);
        mainPopup.boardHeightInput.setEnabled(baseEnabled);
        mainPopup.diameterSwitch.setOnClickListener(new MainMenuListener(mainPopup, 2));
    }

    public void selectDeviceType(View view) {
        // Opens option_java's device selector with the current server host.
        option_java.showDeviceSelector(serverHost, 0);
    }

    public void uploadJob(View view) {
        // Each job button starts its own CommandThread, and the kind selects the command.
        new CommandThread(this, 0).start();
    }

    public void clearArea(View view) {
        new CommandThread(this, 1).start();
    }

    public void sendJob(View view) {
        new CommandThread(this, 2).start();
    }

    // The parameter is the value field of the status poll's reply
    public void readValue(View view) {
        // Both statics are set before the thread starts, so it can read them.
        paramQueryCommand = "066000000110701";
        showReplyValue = true;
        new CommandThread(this, 3).start();
    }

    // Connects the chosen SPP device (SocketThread 1); with none chosen yet, opens the device search
    public void onSelectSPP(View view) {
        // With no saved row index, the search screen opens instead of connecting.
        if (selectedDevice < 0) {
            startActivity(new Intent(this, BleSppSearchActivity.class));
            return;
        }
        // Rebuilt from the saved address, so after a restart the app reconnects without searching.
        BluetoothConnection.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
        linkTo(BluetoothConnection.device);
        bluetoothState = 1;
        new SocketThread(1).start();
    }

    // The app opens a link to this device: the system's pairing request for it is answered
    // (BluetoothConnectActivityReceiver), and its name is the engraver's (QR key "a")
    public static void linkTo(BluetoothDevice device) {
        autoPairEnabled = true;
        // getName may be null for a device whose name is not yet known; deviceName then keeps its
        // last value.
        String name = device.getName();
        if (name != null) deviceName = name;
    }

    // The registration id is the encoded last known location, as the image-effects upload builds it
    public void refreshDeviceId() {
        beijingActivity.updateLocationString(this);
    }

    public void refreshView() {
        // The overlay's crop box has the print size's aspect (as TakePhotoActivity sets it)
        TakePhotoActivity.aspectRatioX = (float) Math.min(1.0d, printWidth / printHeight);
        TakePhotoActivity.aspectRatioY = (float) Math.min(1.0d, printHeight / printWidth);
        // main_info is a format string filled with the work size, the print size and the position.
        infoView.setText(getString(R.string.main_info, workWidth, workHeight, printWidth, printHeight, posX, posY));
        // The overlay redraws with the new aspect.
        overlay.invalidate();
    }

    public void onVersionChecked(String content) {
        try {
            // The installed versionName and latestVersion are both parsed as floats.
            String current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Newer only, compared as numbers as option_java.openurl2 does
            if (latestVersion.length() > 0 && Float.valueOf(current) < Float.valueOf(latestVersion)) {
                // Example: with 1.2 installed and 1.3 latest, the update notice is posted with
                // code 10, which handleMessage shows through notice.
                postMessage(getString(R.string.main_update, latestVersion, latestDate) + content, 10);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The main layout is brought back in front once the ad video is hidden.
        videoView.setVisibility(View.GONE);
        findViewById(R.id.mainlayout).bringToFront();
    }

    // The handler of the codes every poster sends
    @Override
    public boolean handleMessage(Message msg) {
        // Every poster sends a String as obj, so the cast holds for all codes.
        String text = (String) msg.obj;
        switch (msg.what) {
            // Codes 2 and 31 only replace the status text; code 4 also shows and speaks it.
            case 2:
            case 31:
                statusView.setText(text);
                break;
            case 3:
                stateView.setText(text);
                break;
            case 4:
                statusView.setText(text);
                notice(text);
                break;
            case 5:
                // Code 5 lets a worker thread ask for a connect; the view argument is not used.
                onSelectSPP(null);
                break;
            case 20:
                // The received bitmap is saved only when the text is maintext051; in either case
                // the notice follows.
                if (text.equals(getString(R.string.maintext051)) && receivedBitmap != null) {
                    saveBitmap(receivedBitmap, imagePath);
                    showImage();
                }
                notice(text);
                break;
            case 21:
                // Code 21 carries an ad image path, and isShowingImage records that the image is
                // on screen.
                imageView.setImageBitmap(BitmapFactory.decodeFile(text));
                imageView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);
                imageView.bringToFront();
                countdownView.bringToFront();
                isShowingImage = true;
                break;
            case 22:
                videoView.setVisibility(View.VISIBLE);
                videoView.bringToFront();
                // Code 22 carries an ad video path; onCompletion hides the view when playback
                // ends.
                videoView.setVideoPath(text);
                videoView.start();
                break;
            case 1000:
                // currentPage returns to 0, since a child screen has handed back its result.
                currentPage = 0;
                // Code 1000 carries the crop shape as digits, e.g. "2" selects the heart; parseInt
                // throws on anything else.
                cropShape = Integer.parseInt(text);
                spinner.setSelection(cropShape);
                onCropShapeChanged();
                refreshView();
                break;
            default:
                // Every other code, such as 10, only shows and speaks the text.
                notice(text);
        }
        return true;
    }

    // A short notice, spoken too while voice is on; voiceState 1 (voice switched off in settings): this is the last one
    public void notice(String text) {
        // Empty text shows nothing and is not spoken.
        if (text.length() == 0) {
            return;
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        if (voiceEnabled && tts != null) {
            // QUEUE_ADD lets notices queue instead of cutting off the one being spoken.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            // Checked after speaking, so the notice that announces voice off is still heard before
            // voice stops.
            if (voiceState == 1) {
                voiceState = 0;
                voiceEnabled = false;
            }
        }
    }

    // Message posters: any thread; one implementation under the five names the callers use
    public static void postMessage(String text, int code) {
        // obtainMessage and sendToTarget may be called from any thread, and handleMessage then
        // runs on the main thread. Posts made before the first onCreate are dropped.
        if (handler != null) {
            handler.obtainMessage(code, text).sendToTarget();
        }
    }

    /**
     * This alias and the three below behave exactly like postMessage.
     */
    public static void showMessage(String text, int code) {
        postMessage(text, code);
    }

    public static void sendMsg(String text, int code) {
        postMessage(text, code);
    }

    public static void postCommand(String text, int code) {
        postMessage(text, code);
    }

    public static void showStatus(String text, int code) {
        postMessage(text, code);
    }

    // Language, applied before super.onCreate or before a layout is inflated
    public static void applyLanguage(Context c, String lang) {
        Resources res = c.getResources();
        Configuration config = res.getConfiguration();
        // Any tag containing "en" selects English; every other value falls back to Simplified
        // Chinese.
        config.setLocale(lang.indexOf("en") >= 0 ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
        // Changes the shared Resources configuration, so later inflation and getString calls use
        // the new locale.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * All six aliases call applyLanguage unchanged; setContextLocale only swaps the argument
     * order.
     */
    public static void setActivityLocale(Context c, String lang) {
        applyLanguage(c, lang);
    }

    public static void set_language(Context c, String lang) {
        applyLanguage(c, lang);
    }

    public static void prepareWindow(Context c, String lang) {
        applyLanguage(c, lang);
    }

    public static void applyStyle(Context c, String lang) {
        applyLanguage(c, lang);
    }

    public static void applyActivitySettings(Context c, String lang) {
        applyLanguage(c, lang);
    }

    public static void setContextLocale(String lang, Context c) {
        applyLanguage(c, lang);
    }

    // Settings: preferences "config", written synchronously; QR_save's keys for the values it exports
    public static void saveConfig() {
        // keys and values are parallel arrays: keys[i] stores values[i], e.g. "b" holds cutSpeed.
        // A new setting must be added to both at the same position.
        String[] keys = {"a", "b", "c", "d", "e", "f", "g", "h", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w",
                "x", "y", "z", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a9", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8",
                "language", "password", "voice", "material", "materialflag", "serverhost", "serverport", "serverbase",
                "serveraddress", "serverpath", "defaulthost", "userid", "adindex", "portx", "porty", "portsize",
                "boardwidth", "boardheight", "boarddiameter", "port", "board", "base", "mainport", "laserscan",
                "camera", "deviceaddress", "selecteddevice", "networkmode", "defaultserverhost", "defaultserverport"};
        Object[] values = {deviceName, cutSpeed, kxSpeed, cutPower, posX, posY, workWidth, workHeight, dkSpeed, dkPower,
                interval, spinnerIndex, dpi, centerMode, optimizeEnabled, settingT, qrCodeEnabled, printHeight, printWidth,
                settingX, settingY, modeFlags, settingA1, settingA2, settingA3, settingA4, settingA5, settingA6, settingA7,
                settingA9, settingB1, settingB2, settingB3, settingB4, settingB5, settingB6, settingB7, settingB8,
                language, password, voiceEnabled, printModeIndex, materialFlag, serverHost, serverPort, serverBase,
                serverAddress, serverPath, useDefaultHost, userId, currentAdIndex, portX, portY, portSize,
                boardWidth, boardHeight, boardDiameter, portEnabled, boardEnabled, baseEnabled, mainPortEnabled, laserScan,
                cameraFacing, deviceAddress, selectedDevice, networkMode, defaultServerHost, defaultServerPort};
        SharedPreferences.Editor editor = appContext.getSharedPreferences("config", MODE_PRIVATE).edit();
        for (int i = 0; i < keys.length; i++) {
            // String.valueOf stores every type as text, e.g. 25 as "25" and true as "true", which
            // loadConfig parses back.
            editor.putString(keys[i], String.valueOf(values[i]));
        }
        // commit writes synchronously, so the values are on disk when saveConfig returns.
        editor.commit();
    }

    public static void loadConfig(SharedPreferences p) {
        // Each read falls back to the current static as text, so a missing key keeps the default:
        // on a fresh install cutSpeed reads "25" and stays 25.
        deviceName = p.getString("a", deviceName);
        cutSpeed = Long.valueOf(p.getString("b", String.valueOf(cutSpeed)));
        kxSpeed = Long.valueOf(p.getString("c", String.valueOf(kxSpeed)));
        cutPower = Double.valueOf(p.getString("d", String.valueOf(cutPower)));
        posX = Double.valueOf(p.getString("e", String.valueOf(posX)));
        posY = Double.valueOf(p.getString("f", String.valueOf(posY)));
        workWidth = Double.valueOf(p.getString("g", String.valueOf(workWidth)));
        workHeight = Double.valueOf(p.getString("h", String.valueOf(workHeight)));
        dkSpeed = Long.valueOf(p.getString("m", String.valueOf(dkSpeed)));
        dkPower = Double.valueOf(p.getString("n", String.valueOf(dkPower)));
        interval = Integer.valueOf(p.getString("o", String.valueOf(interval)));
        spinnerIndex = Integer.valueOf(p.getString("p", String.valueOf(spinnerIndex)));
        dpi = Integer.valueOf(p.getString("q", String.valueOf(dpi)));
        centerMode = Boolean.valueOf(p.getString("r", String.valueOf(centerMode)));
        optimizeEnabled = Boolean.valueOf(p.getString("s", String.valueOf(optimizeEnabled)));
        settingT = Integer.valueOf(p.getString("t", String.valueOf(settingT)));
        qrCodeEnabled = Boolean.valueOf(p.getString("u", String.valueOf(qrCodeEnabled)));
        printHeight = Double.valueOf(p.getString("v", String.valueOf(printHeight)));
        printWidth = Double.valueOf(p.getString("w", String.valueOf(printWidth)));
        settingX = Boolean.valueOf(p.getString("x", String.valueOf(settingX)));
        settingY = Integer.valueOf(p.getString("y", String.valueOf(settingY)));
        modeFlags = Long.valueOf(p.getString("z", String.valueOf(modeFlags)));
        settingA1 = Boolean.valueOf(p.getString("a1", String.valueOf(settingA1)));
        settingA2 = Double.valueOf(p.getString("a2", String.valueOf(settingA2)));
        settingA3 = Double.valueOf(p.getString("a3", String.valueOf(settingA3)));
        settingA4 = Boolean.valueOf(p.getString("a4", String.valueOf(settingA4)));
        settingA5 = Double.valueOf(p.getString("a5", String.valueOf(settingA5)));
        settingA6 = Double.valueOf(p.getString("a6", String.valueOf(settingA6)));
        settingA7 = Double.valueOf(p.getString("a7", String.valueOf(settingA7)));
        settingA9 = Integer.valueOf(p.getString("a9", String.valueOf(settingA9)));
        settingB1 = Boolean.valueOf(p.getString("b1", String.valueOf(settingB1)));
        settingB2 = Double.valueOf(p.getString("b2", String.valueOf(settingB2)));
        settingB3 = Double.valueOf(p.getString("b3", String.valueOf(settingB3)));
        settingB4 = Double.valueOf(p.getString("b4", String.valueOf(settingB4)));
        settingB5 = Boolean.valueOf(p.getString("b5", String.valueOf(settingB5)));
        settingB6 = Double.valueOf(p.getString("b6", String.valueOf(settingB6)));
        settingB7 = Double.valueOf(p.getString("b7", String.valueOf(settingB7)));
        settingB8 = Double.valueOf(p.getString("b8", String.valueOf(settingB8)));
        // Strings are read back as stored, without parsing.
        language = p.getString("language", language);
        password = p.getString("password", password);
        voiceEnabled = Boolean.valueOf(p.getString("voice", String.valueOf(voiceEnabled)));
        printModeIndex = Integer.valueOf(p.getString("material", String.valueOf(printModeIndex)));
        materialFlag = Boolean.valueOf(p.getString("materialflag", String.valueOf(materialFlag)));
        serverHost = p.getString("serverhost", serverHost);
        serverPort = p.getString("serverport", serverPort);
        defaultServerHost = p.getString("defaultserverhost", defaultServerHost);
        defaultServerPort = p.getString("defaultserverport", defaultServerPort);
        serverBase = p.getString("serverbase", serverBase);
        serverAddress = p.getString("serveraddress", serverAddress);
        serverPath = p.getString("serverpath", serverPath);
        useDefaultHost = Boolean.valueOf(p.getString("defaulthost", String.valueOf(useDefaultHost)));
        userId = p.getString("userid", userId);
        currentAdIndex = Integer.valueOf(p.getString("adindex", String.valueOf(currentAdIndex)));
        portX = Double.valueOf(p.getString("portx", String.valueOf(portX)));
        portY = Double.valueOf(p.getString("porty", String.valueOf(portY)));
        portSize = Double.valueOf(p.getString("portsize", String.valueOf(portSize)));
        boardWidth = Double.valueOf(p.getString("boardwidth", String.valueOf(boardWidth)));
        boardHeight = Double.valueOf(p.getString("boardheight", String.valueOf(boardHeight)));
        boardDiameter = Double.valueOf(p.getString("boarddiameter", String.valueOf(boardDiameter)));
        portEnabled = Boolean.valueOf(p.getString("port", String.valueOf(portEnabled)));
        boardEnabled = Boolean.valueOf(p.getString("board", String.valueOf(boardEnabled)));
        baseEnabled = Boolean.valueOf(p.getString("base", String.valueOf(baseEnabled)));
        mainPortEnabled = Boolean.valueOf(p.getString("mainport", String.valueOf(mainPortEnabled)));
        laserScan = Double.valueOf(p.getString("laserscan", String.valueOf(laserScan)));
        cameraFacing = Integer.valueOf(p.getString("camera", String.valueOf(cameraFacing)));
        deviceAddress = p.getString("deviceaddress", deviceAddress);
        // selectedDevice keeps -1 until a device has been chosen and saved.
        selectedDevice = Integer.valueOf(p.getString("selecteddevice", String.valueOf(selectedDevice)));
        networkMode = Boolean.valueOf(p.getString("networkmode", String.valueOf(networkMode)));
    }

    // From worker threads (server redirect, ad rotation)
    public static void saveSettings() {
        // Only saves; the three methods below also refresh the main screen through instance.
        saveConfig();
    }

    // After a QR import
    public static void refreshSettings() {
        saveConfig();
        // instance is the latest MainActivity, so these methods need one to have been created.
        instance.refreshView();
    }

    // After the resize popup's OK
    public static void applySettings() {
        saveConfig();
        instance.refreshView();
    }

    // The position screen closes
    public static void backToMain() {
        saveConfig();
        instance.refreshView();
    }

    public static void updateCounters() {
        // Goes through the handler with code 2, so worker threads may call it; the text lands in
        // the status view.
        postMessage(appResources.getString(R.string.main_counters, sendCount, remainingCount), 2);
    }

    // The ad list is loaded: play the next ad (SocketThread's player, any kind from 6)
    public static void onAdsLoaded() {
        new SocketThread(6).start();
    }

    // The outline explorer closes: an outline counts only when one was taken over as the crop path
    public static void onChildActivityClosed() {
        // A null customCropPath means no outline was taken, so pendingData becomes empty even if a
        // file was last selected.
        pendingData = (customCropPath == null) ? ""
                : appContext.getSharedPreferences("HPGL_PREFERENCES", MODE_PRIVATE).getString("last_selected_hpgl_file", "");
    }

    // The mode a child screen gives back with code 1000
    public static void onCropShapeChanged() {
        // Both values copy the crop shape, e.g. shape 1 (circle) sets currentMode and
        // processStatus to 1.
        currentMode = processStatus = cropShape;
    }

    public static void setMaterialFlag(boolean flag) {
        materialFlag = flag;
    }

    // The local Bluetooth link may be used
    public static boolean checkUsbAccess() {
        // getDefaultAdapter returns null on devices without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False without an adapter, or with Bluetooth switched off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothReady() {
        return checkUsbAccess();
    }

    /**
     * Bytes 0..30 of a device job frame, laid out as option_java.out_dataheader does: speeds LE16,
     * power, work size and position in steps of 2000/25.4 per mm. -1: the image leaves the work
     * area, -2: negative position. No caller fixes what flag means; it is not used.
     */
    public static int fillHeader(byte[] buf, boolean flag) {
        // 2000 steps per inch, about 78.74 per mm.
        double stepsPerMm = 2000.0d / 25.4d;
        // Work size and position round up: 300 mm is 23622.05, so 23623 steps; 100 mm gives 7875.
        long width = Math.round(Math.ceil(workWidth * stepsPerMm));
        long height = Math.round(Math.ceil(workHeight * stepsPerMm));
        long x0 = Math.round(Math.ceil(posX * stepsPerMm));
        long y0 = Math.round(Math.ceil(posY * stepsPerMm));
        // Print size rounds to the nearest step instead: 50 mm gives 3937 steps.
        long printW = Math.round(printWidth / 25.4d * 2000.0d);
        long printH = Math.round(printHeight / 25.4d * 2000.0d);
        // With the defaults, 7875 + 3937 = 11812 fits within both 23623 and 15749, so no error is
        // returned.
        if (x0 + printW > width || y0 + printH > height) {
            return -1;
        } else if (x0 < 0 || y0 < 0) {
            return -2;
        }
        // The area checks above use the position before this shift. When centerMode is false, the
        // position moves back by half the print size: 7875 - 1968 = 5907 with the defaults.
        if (!centerMode) {
            x0 = x0 - Math.round(printW / 2);
            y0 = y0 - Math.round(printH / 2);
        }
        // The fixed bytes here and below are written unchanged on every call.
        buf[0] = 43;
        buf[1] = 0;
        buf[2] = 3;
        // Little-endian pairs: cutSpeed 25 writes 25, 0; a speed of 300 writes 44, 1.
        putLE(buf, 3, cutSpeed, 2);
        putLE(buf, 5, kxSpeed, 2);
        putLE(buf, 7, dkSpeed, 2);
        buf[9] = 43;
        buf[10] = 0;
        buf[11] = 5;
        // Power is doubled and rounded up into one byte: 50.0 gives 100.
        buf[12] = (byte) Math.round(Math.ceil(cutPower * 2.0d));
        buf[13] = 80;
        buf[14] = 0;
        buf[15] = -94;
        // A width of 23623 is 0x5C47, written as 71, 92, 0, 0.
        putLE(buf, 16, width, 4);
        putLE(buf, 20, height, 3);
        buf[23] = buf[19];
        buf[24] = 80;
        buf[25] = 0;
        buf[26] = 0;
        putLE(buf, 27, x0, 2);
        putLE(buf, 29, y0, 2);
        // Returns the header length, 31, on success; the negative codes return before buf is
        // touched.
        return 31;
    }

    /**
     * Writes the low count bytes of value, least significant first, and drops the higher bytes:
     * 70000 with count 2 writes 112, 17.
     */
    public static void putLE(byte[] buf, int offset, long value, int count) {
        for (int i = 0; i < count; i++) {
            buf[offset + i] = (byte) ((value >> (8 * i)) & 255);
        }
    }

    /**
     * The byte count of a socket command, 12 digits: alone it is the upload request (command code
     * "000" while the size is below 10^9), and "014" + formatSizeCommand(0) has the 15-character
     * shape of the other commands ("0NN000000110701").
     */
    public static String formatSizeCommand(long size) {
        // Zero-padded to 12 digits: 1234 becomes "000000001234".
        return String.format(Locale.US, "%012d", size);
    }

    // Saves the processed image of the effects screen and makes it the main screen's image
    public static void exportBitmap(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path);
        // showImage reads imagePath, so the main view shows this bitmap only when path names that
        // file.
        instance.showImage();
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A JPEG at quality 100; try-with-resources closes the stream even when compress or
            // the write fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Scales and centres the path in place to fit the rect, keeping its aspect ratio (as HpglParser's fallback)
    public static void fitPathToRect(Path path, RectF rect) {
        // With exact set to true, computeBounds measures the curves themselves, not just their
        // control points.
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The smaller ratio keeps the whole path inside: bounds of 50 x 100 in a 200 x 200 rect
        // give scale 2.
        float scale = Math.min(rect.width() / bounds.width(), rect.height() / bounds.height());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The offset centres the scaled bounds. In that example x moves by (200 - 100) / 2 = 50
        // and y by 0, each minus its bound's scaled left or top.
        matrix.postTranslate(rect.left + (rect.width() - bounds.width() * scale) / 2 - bounds.left * scale,
                rect.top + (rect.height() - bounds.height() * scale) / 2 - bounds.top * scale);
        path.transform(matrix);
    }
}
