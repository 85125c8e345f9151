/*
 * Runs the settings screen. It copies values held in static MainActivity fields into text fields,
 * check boxes and two spinners, lets the user step or overwrite them, and writes them back through
 * saveSettingsFromUi before MainActivity.saveConfig persists them on exit or Back. onCreate stores
 * this instance in MainActivity.optionActivity, which the static helpers and the dialogs use as
 * their context and anchor. Other actions build a 42-byte header for DeviceThread from the saved
 * values, encode the settings as a QR image, switch language by relaunching the activity, and
 * compare the installed version with the latest one. Actions that need a permission resume in
 * onRequestPermissionsResult, keyed by request code.
 */
package com.example.moshiimage;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.emoji2.text.VersionCheckTask;

import com.example.bluespp2.BleSppSearchActivity;
import com.example.zxing.CaptureActivity;

import app.control.DeviceThread;
import app.control.DialogDismissListener;
import app.control.OptionDialogListener;
import app.control.OptionSpinnerAdapter;
import app.control.OptionSpinnerListener;
import app.control.PopupButtonListener;
import app.control.OptionTextWatcher;

import java.util.ArrayList;
import java.util.Properties;

import p2.QrCodeMaker;

public class option_java extends AppCompatActivity {
    /**
     * Static, so taps add up across every instance of this screen for the life of the process;
     * oncopyright reacts once the count passes 7.
     */
    public static volatile Integer copyrightTapCount = 0;
    /**
     * Filled in onCreate with six and nine localized strings, each list before its spinner adapter
     * is created.
     */
    public static volatile ArrayList dtextItems, ptextItems;
    /**
     * Scratch state written by the step buttons, along with numericValue and stepValue below: the
     * field last stepped and its new value. Each handler looks its field up again by id, so
     * nothing depends on these between calls.
     */
    public EditText editField;
    public Double numericValue;
    public long stepValue;
    /**
     * Set from the installed package's versionName by buildVersionInfo; openurl2 clears it and
     * polls until it is non-empty again.
     */
    public static volatile String currentVersion = "";
    public static final PopupButtonListener syncLock = new PopupButtonListener();
    /**
     * Holds the last popup created by showDeviceSelector; each call that shows a popup replaces
     * it.
     */
    public static selectdevicewindow deviceWindow;
    /**
     * showSavedNotice is copied from MainActivity.pendingNotice in onCreate. When action is above
     * 0, saveSettingsFromUi shows one message for each flag that is set.
     */
    public static volatile boolean showSavedNotice, showErrorNotice;

    /**
     * Each call starts a new background thread and returns at once. Nothing here waits for it;
     * openurl2 polls afterwards instead.
     */
    public static void startVersionCheck() {
        new Thread(new VersionCheckTask(2)).start();
    }

    /**
     * Builds the multi-line text for the version view: app name and installed version, the device
     * id text, the last install or update time, and MainActivity.recordTime, both times as
     * yyyy-MM-dd HH:mm:ss. It records the installed version in currentVersion as a side effect. If
     * the package lookup throws, the empty string is returned and currentVersion keeps its old
     * value, because the exception comes before that assignment.
     */
    public static String buildVersionInfo(MainActivity activity) {
        String result = "";
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            String appName = MainActivity.appResources.getString(R.string.app_name);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentVersion = packageInfo.versionName;
            result = appName + " " + packageInfo.versionName + "       " + MainActivity.appResources.getString(R.string.maintext09) + " " +
                    MainActivity.deviceIdText + "\n" + MainActivity.appResources.getString(R.string.maintext07) + " " + dateFormat.format(packageInfo.lastUpdateTime) +
                    "\n" + MainActivity.appResources.getString(R.string.maintext08) + " " + dateFormat.format(MainActivity.recordTime);
            // The update line is added only once latestDate is non-empty. On a fresh start that is
            // usually after the background check from startVersionCheck has run.
            if (MainActivity.latestDate.length() > 0) {
                result += "\n" + MainActivity.appResources.getString(R.string.maintext071) + " " + MainActivity.latestVersion + "       " + MainActivity.latestDate;
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Sets needSelectDevice to true unless the model's first three characters, in any case, are
     * MMD. When it is true, the device popup opens centred over a view of the activity chosen by
     * activityId: 0 main, 1 options, 2 position; any other id shows nothing. Example: mmd-12 gives
     * false and no popup, while XY300 gives true. A null model, or one shorter than three
     * characters, throws inside the try, which swallows it and leaves needSelectDevice as it was.
     */
    public static void showDeviceSelector(String deviceModel, Integer activityId) {
        try {
            MainActivity.needSelectDevice = !deviceModel.substring(0, 3).toUpperCase().equals("MMD");
            if (MainActivity.needSelectDevice) {
                if (activityId == 0) {
                    deviceWindow = new selectdevicewindow(MainActivity.mainActivity);
                    deviceWindow.showAtLocation((View) MainActivity.mainActivity.findViewById(R.id.mainform), Gravity.CENTER, 0, 0);
                } else if (activityId == 1) {
                    deviceWindow = new selectdevicewindow(MainActivity.optionActivity);
                    deviceWindow.showAtLocation((View) MainActivity.optionActivity.findViewById(R.id.Fcopyto), Gravity.CENTER, 0, 0);
                } else if (activityId == 2) {
                    deviceWindow = new selectdevicewindow(MainActivity.positionActivity);
                    deviceWindow.showAtLocation((View) MainActivity.positionActivity.findViewById(R.id.position_layout), Gravity.CENTER, 0, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Encodes the current settings as key=value lines in a 240×240 QR image, then asks a yes/no
     * question with the yes label on the negative button, which runs OptionDialogListener(this,
     * 2). Any exception inside the try ends the method silently, and then no dialog appears.
     */
    public void QR_save(View view) {
        String name = MainActivity.deviceName;
        // A null deviceName throws here, outside the try, so that exception reaches the caller.
        name.getClass();
        try {
            Properties prop = new Properties();
            // T carries the text 3.0. Keys i to l hold the four groups of DeviceThread.deviceId at
            // offsets 0, 4, 8 and 12, the same groups onCreate joins into the serial text.
            prop.put("T", "3.0");
            prop.put("a", String.valueOf(MainActivity.deviceName));
            prop.put("b", String.valueOf(MainActivity.cutSpeed));
            prop.put("c", String.valueOf(MainActivity.kxSpeed));
            prop.put("d", String.valueOf(MainActivity.cutPower));
            prop.put("e", String.valueOf(MainActivity.posX));
            prop.put("f", String.valueOf(MainActivity.posY));
            prop.put("g", String.valueOf(MainActivity.workWidth));
            prop.put("h", String.valueOf(MainActivity.workHeight));
            prop.put("i", String.valueOf(DeviceThread.readIntAsString(DeviceThread.deviceId, 0)));
            prop.put("j", String.valueOf(DeviceThread.readIntAsString(DeviceThread.deviceId, 4)));
            prop.put("k", String.valueOf(DeviceThread.readIntAsString(DeviceThread.deviceId, 8)));
            prop.put("l", String.valueOf(DeviceThread.readIntAsString(DeviceThread.deviceId, 12)));
            prop.put("m", String.valueOf(MainActivity.dkSpeed));
            prop.put("n", String.valueOf(MainActivity.dkPower));
            prop.put("o", String.valueOf(MainActivity.interval));
            prop.put("p", String.valueOf(MainActivity.spinnerIndex));
            prop.put("q", String.valueOf(MainActivity.dpi));
            prop.put("r", String.valueOf(MainActivity.centerMode));
            prop.put("s", String.valueOf(MainActivity.optimizeEnabled));
            prop.put("t", String.valueOf(MainActivity.settingT));
            prop.put("u", String.valueOf(MainActivity.qrCodeEnabled));
            prop.put("v", String.valueOf(MainActivity.printHeight));
            prop.put("w", String.valueOf(MainActivity.printWidth));
            prop.put("x", String.valueOf(MainActivity.settingX));
            prop.put("y", String.valueOf(MainActivity.settingY));
            prop.put("z", String.valueOf(MainActivity.modeFlags));
            prop.put("a1", String.valueOf(MainActivity.settingA1));
            prop.put("a2", String.valueOf(MainActivity.settingA2));
            prop.put("a3", String.valueOf(MainActivity.settingA3));
            prop.put("a4", String.valueOf(MainActivity.settingA4));
            prop.put("a5", String.valueOf(MainActivity.settingA5));
            prop.put("a6", String.valueOf(MainActivity.settingA6));
            prop.put("a7", String.valueOf(MainActivity.settingA7));
            prop.put("a8", String.valueOf(MainActivity.modeFlags));
            prop.put("a9", String.valueOf(MainActivity.settingA9));
            prop.put("b1", String.valueOf(MainActivity.settingB1));
            prop.put("b2", String.valueOf(MainActivity.settingB2));
            prop.put("b3", String.valueOf(MainActivity.settingB3));
            prop.put("b4", String.valueOf(MainActivity.settingB4));
            prop.put("b5", String.valueOf(MainActivity.settingB5));
            prop.put("b6", String.valueOf(MainActivity.settingB6));
            prop.put("b7", String.valueOf(MainActivity.settingB7));
            prop.put("b8", String.valueOf(MainActivity.settingB8));
            QrCodeMaker qrMaker = new QrCodeMaker();
            qrMaker.width = 240;
            qrMaker.height = 240;
            // Properties.toString gives {k1=v1, k2=v2}. After a CR is appended, substring(1,
            // length - 2) strips the opening brace and the closing brace together with that CR.
            // Commas then become CR and every space is removed, so {a=x, b=y} becomes a=x, CR,
            // b=y. Commas or spaces inside values change as well, and the pair order follows the
            // Hashtable's iteration, not the order of the put calls.
            String propStr = prop.toString() + String.valueOf('\r');
            qrMaker.generate(propStr.substring(1, propStr.length() - 2)
                    .replaceAll("\\,", String.valueOf('\r'))
                    .replaceAll(" ", ""));
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.optionActivity);
            builder.setTitle(MainActivity.appResources.getString(R.string.textqustion));
            builder.setMessage(getString(R.string.text034));
            builder.setNegativeButton(MainActivity.appResources.getString(R.string.textyes), new OptionDialogListener(this, 2));
            builder.setPositiveButton(MainActivity.appResources.getString(R.string.textno), new DialogDismissListener(7));
            builder.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * Each add and dec handler parses its field, steps the value and writes it back. Text that
     * does not parse throws and is swallowed, leaving the field unchanged. Double values come back
     * in Java's double form, so 100 becomes 101.0. This one has no upper limit.
     */
    public void addHzuo(View view) {
        try {
            EditText editText = findViewById(R.id.FHzuo);
            this.editField = editText;
            this.numericValue = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() + 1.0d);
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Same +1 step as addHzuo, applied to FSzuo, with no upper limit.
     */
    public void addSzuo(View view) {
        try {
            EditText editText = findViewById(R.id.FSzuo);
            this.editField = editText;
            this.numericValue = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() + 1.0d);
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Clamped to at most 100, so 99.5 gives 100.0 rather than 100.5. Unlike the position handlers,
     * the result is not stored in numericValue.
     */
    public void addcutpower(View view) {
        try {
            EditText editText = findViewById(R.id.Fcutpower);
            this.editField = editText;
            double doubleValue = Double.valueOf(editText.getText().toString()).doubleValue() + 1.0d;
            if (doubleValue > 100.0d) {
                doubleValue = 100.0d;
            }
            this.editField.setText(String.valueOf(doubleValue));
        } catch (Exception e) {
        }
    }

    /**
     * Parsed as a long, so text such as 25.0 or 25.5 fails to parse and the field stays as it was.
     */
    public void addcutspeed(View view) {
        try {
            EditText editText = findViewById(R.id.Fcutspeed);
            this.editField = editText;
            this.stepValue = Long.valueOf(editText.getText().toString()).longValue() + 1;
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Same 100 ceiling as addcutpower, applied to fdkpower.
     */
    public void adddkpower(View view) {
        try {
            EditText editText = findViewById(R.id.fdkpower);
            this.editField = editText;
            double doubleValue = Double.valueOf(editText.getText().toString()).doubleValue() + 1.0d;
            if (doubleValue > 100.0d) {
                doubleValue = 100.0d;
            }
            this.editField.setText(String.valueOf(doubleValue));
        } catch (Exception e) {
        }
    }

    /**
     * Long step like addcutspeed, with no upper limit.
     */
    public void adddkspeed(View view) {
        try {
            EditText editText = findViewById(R.id.fdkspeed);
            this.editField = editText;
            this.stepValue = 1 + Long.valueOf(editText.getText().toString()).longValue();
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Steps by 10. A result below 1 is replaced by 100, so -20 gives -10 and then 100. This
     * handler leaves editField untouched.
     */
    public void adddpi(View view) {
        try {
            EditText editText = findViewById(R.id.fdpi);
            int intValue = 10 + Integer.valueOf(editText.getText().toString()).intValue();
            if (intValue < 1) {
                intValue = 100;
            }
            editText.setText(String.valueOf(intValue));
        } catch (Exception e) {
        }
    }

    /**
     * No upper limit here; decheight supplies the floor of 10.
     */
    public void addheight(View view) {
        try {
            EditText editText = findViewById(R.id.Fheight);
            this.editField = editText;
            this.numericValue = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() + 1.0d);
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Parsed as an int; the +1 is done in int arithmetic and the result is stored widened in
     * stepValue.
     */
    public void addjiange(View view) {
        try {
            EditText editText = findViewById(R.id.Fjiange);
            this.editField = editText;
            this.stepValue = 1 + Integer.valueOf(editText.getText().toString()).intValue();
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Long step with no upper limit, like the other speed fields.
     */
    public void addkxspeed(View view) {
        try {
            EditText editText = findViewById(R.id.Fkxspeed);
            this.editField = editText;
            this.stepValue = 1 + Long.valueOf(editText.getText().toString()).longValue();
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * No upper limit here; decwidth supplies the floor of 10.
     */
    public void addwidth(View view) {
        try {
            EditText editText = findViewById(R.id.Fwidth);
            this.editField = editText;
            this.numericValue = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() + 1.0d);
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Copies the fxnumber text, which is the serial or its placeholder set in onCreate, to the
     * clipboard. With QR codes enabled it then calls QR_save directly if write storage is already
     * granted. Otherwise it requests the permission under code 72, and onRequestPermissionsResult
     * calls QR_save if it is granted.
     */
    public void copytotext(View view) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", ((TextView) findViewById(R.id.fxnumber)).getText().toString()));
        if (MainActivity.qrCodeEnabled) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 72);
            } else {
                QR_save(null);
            }
        }
    }

    /**
     * Any result below 1 becomes 0.0, so 1.5 gives 0.0 rather than 0.5, while 3 gives 2.0.
     */
    public void decHzuo(View view) {
        try {
            EditText editText = findViewById(R.id.FHzuo);
            this.editField = editText;
            double value = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() - 1.0d);
            this.numericValue = value;
            if (value < 1.0d) {
                this.numericValue = Double.valueOf(0.0d);
            }
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Same floor rule as decHzuo, applied to FSzuo.
     */
    public void decSzuo(View view) {
        try {
            EditText editText = findViewById(R.id.FSzuo);
            this.editField = editText;
            double value = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() - 1.0d);
            this.numericValue = value;
            if (value < 1.0d) {
                this.numericValue = Double.valueOf(0.0d);
            }
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Floor is 0, so 0.5 gives 0.0.
     */
    public void deccutpower(View view) {
        try {
            EditText editText = findViewById(R.id.Fcutpower);
            this.editField = editText;
            double value = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() - 1.0d);
            if (value < 0.0d) {
                value = 0.0d;
            }
            this.editField.setText(String.valueOf(value));
        } catch (Exception e) {
        }
    }

    /**
     * Floor is 1, so a value of 1 stays 1 rather than dropping to 0.
     */
    public void deccutspeed(View view) {
        try {
            EditText editText = findViewById(R.id.Fcutspeed);
            this.editField = editText;
            long value = Long.valueOf(editText.getText().toString()).longValue() - 1;
            this.stepValue = value;
            if (value < 1) {
                this.stepValue = 1L;
            }
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Same floor of 0 as deccutpower.
     */
    public void decdkpower(View view) {
        try {
            EditText editText = findViewById(R.id.fdkpower);
            this.editField = editText;
            double value = Double.valueOf(Double.valueOf(editText.getText().toString()).doubleValue() - 1.0d);
            if (value < 0.0d) {
                value = 0.0d;
            }
            this.editField.setText(String.valueOf(value));
        } catch (Exception e) {
        }
    }

    /**
     * Same floor of 1 as deccutspeed.
     */
    public void decdkspeed(View view) {
        try {
            EditText editText = findViewById(R.id.fdkspeed);
            this.editField = editText;
            long value = Long.valueOf(editText.getText().toString()).longValue() - 1;
            this.stepValue = value;
            if (value < 1) {
                this.stepValue = 1L;
            }
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Steps down by 10 under the same rule as adddpi: 15 gives 5, but 5 gives -5 and so becomes
     * 100.
     */
    public void decdpi(View view) {
        try {
            EditText editText = findViewById(R.id.fdpi);
            int value = Integer.valueOf(editText.getText().toString()).intValue() - 10;
            if (value < 1) {
                value = 100;
            }
            editText.setText(String.valueOf(value));
        } catch (Exception e) {
        }
    }

    /**
     * Floor is 10, so 10.5 steps to 9.5 and is raised to 10.0.
     */
    public void decheight(View view) {
        try {
            EditText editText = findViewById(R.id.Fheight);
            this.editField = editText;
            double value = Double.valueOf(editText.getText().toString()).doubleValue() - 1.0d;
            this.numericValue = Double.valueOf(value);
            if (value < 10.0d) {
                this.numericValue = 10.0d;
            }
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Parsed as an int and kept at a minimum of 1, as for the speed fields.
     */
    public void decjiange(View view) {
        try {
            EditText editText = findViewById(R.id.Fjiange);
            this.editField = editText;
            long value = Integer.valueOf(editText.getText().toString()).intValue() - 1;
            this.stepValue = value;
            if (value < 1) {
                this.stepValue = 1L;
            }
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Floor of 1, as for deccutspeed.
     */
    public void deckxspeed(View view) {
        try {
            EditText editText = findViewById(R.id.Fkxspeed);
            this.editField = editText;
            long value = Long.valueOf(editText.getText().toString()).longValue() - 1;
            this.stepValue = value;
            if (value < 1) {
                this.stepValue = 1L;
            }
            this.editField.setText(String.valueOf(this.stepValue));
        } catch (Exception e) {
        }
    }

    /**
     * Floor is 10, the same as decheight.
     */
    public void decwidth(View view) {
        try {
            EditText editText = findViewById(R.id.Fwidth);
            this.editField = editText;
            double value = Double.valueOf(editText.getText().toString()).doubleValue() - 1.0d;
            this.numericValue = Double.valueOf(value);
            if (value < 10.0d) {
                this.numericValue = 10.0d;
            }
            this.editField.setText(String.valueOf(this.numericValue));
        } catch (Exception e) {
        }
    }

    /**
     * Saves with action 1, so the saved and error notices can appear, before saveConfig writes the
     * values and the screen closes.
     */
    public void exit(View view) {
        saveSettingsFromUi(1);
        MainActivity.saveConfig();
        finish();
    }

    /**
     * Fields are parsed in this order. The first field that fails to parse stops the rest: earlier
     * MainActivity values are already overwritten and later ones keep their old values, and the
     * settings error is shown.
     */
    public final void saveSettingsFromUi(int action) {
        try {
            // cutSpeed, kxSpeed and dkSpeed parse as longs and dpi as an int, so decimal text in
            // any of them stops the save at that field.
            MainActivity.cutSpeed = Long.valueOf(((EditText) findViewById(R.id.Fcutspeed)).getText().toString());
            MainActivity.dpi = Integer.valueOf(((EditText) findViewById(R.id.fdpi)).getText().toString());
            MainActivity.kxSpeed = Long.valueOf(((EditText) findViewById(R.id.Fkxspeed)).getText().toString());
            MainActivity.dkSpeed = Long.valueOf(((EditText) findViewById(R.id.fdkspeed)).getText().toString());
            MainActivity.cutPower = Double.valueOf(((EditText) findViewById(R.id.Fcutpower)).getText().toString());
            MainActivity.dkPower = Double.valueOf(((EditText) findViewById(R.id.fdkpower)).getText().toString());
            MainActivity.posX = Double.valueOf(((EditText) findViewById(R.id.FHzuo)).getText().toString());
            MainActivity.posY = Double.valueOf(((EditText) findViewById(R.id.FSzuo)).getText().toString());
            MainActivity.workWidth = Double.valueOf(((EditText) findViewById(R.id.Fwidth)).getText().toString());
            MainActivity.workHeight = Double.valueOf(((EditText) findViewById(R.id.Fheight)).getText().toString());
            MainActivity.interval = Integer.valueOf(((EditText) findViewById(R.id.Fjiange)).getText().toString()).intValue();
            MainActivity.password = ((EditText) findViewById(R.id.fsmima)).getText().toString();
            MainActivity.centerMode = ((CheckBox) findViewById(R.id.iszhongxin)).isChecked();
            MainActivity.voiceEnabled = ((CheckBox) findViewById(R.id.isvoice)).isChecked();
            // action 0, as used by out_dataheader and selmachince, suppresses both notices; any
            // positive value allows them.
            if (action > 0) {
                if (showSavedNotice) {
                    MainActivity.showMessage(getString(R.string.ptext059), 11);
                }
                if (showErrorNotice) {
                    MainActivity.showMessage(getString(R.string.ptext060), 11);
                }
            }
        } catch (Exception e) {
            MainActivity.showMessage(MainActivity.appResources.getString(R.string.optext01), 2);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout inflates with the
        // strings of the chosen language.
        MainActivity.applyLanguage(this, MainActivity.language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myoption);
        // selmachince sets pendingNotice before relaunching. Copying it into showSavedNotice and
        // then clearing it carries the setting across exactly one restart.
        if (MainActivity.pendingNotice) {
            showSavedNotice = true;
            MainActivity.pendingNotice = false;
        } else {
            showSavedNotice = false;
        }
        // Published before the dialogs in zhongxinclick and QR_save, and showDeviceSelector with
        // id 1, reach this instance through MainActivity.optionActivity.
        MainActivity.optionActivity = this;
        startVersionCheck();
        ((TextView) findViewById(R.id.fversion)).setText(buildVersionInfo(MainActivity.mainActivity));
        if (MainActivity.language.indexOf("zh") >= 0) {
            Button button = (Button) findViewById(R.id.exit2);
        } else {
            Button button2 = (Button) findViewById(R.id.exit2);
        }
        // When every one of the four groups has at most one character, the placeholder text016 is
        // shown. Otherwise the groups are joined with dashes, for example 12-345-6-78.
        String serial1 = DeviceThread.readIntAsString(DeviceThread.deviceId, 0);
        String serial2 = DeviceThread.readIntAsString(DeviceThread.deviceId, 4);
        String serial3 = DeviceThread.readIntAsString(DeviceThread.deviceId, 8);
        String serial4 = DeviceThread.readIntAsString(DeviceThread.deviceId, 12);
        TextView serialView = (TextView) findViewById(R.id.fxnumber);
        if (serial1.length() <= 1 && serial2.length() <= 1 && serial3.length() <= 1 && serial4.length() <= 1) {
            serialView.setText(MainActivity.appResources.getString(R.string.text016));
        } else {
            serialView.setText(serial1 + "-" + serial2 + "-" + serial3 + "-" + serial4);
        }
        try {
            CheckBox cbVoice = (CheckBox) findViewById(R.id.isvoice);
            // Without a TTS instance, voice output is forced off and its box disabled, so it
            // cannot be switched on from this screen.
            if (MainActivity.tts == null) {
                MainActivity.voiceEnabled = false;
                cbVoice.setEnabled(false);
            }
            cbVoice.setChecked(MainActivity.voiceEnabled);
        } catch (Exception e) {
        }
        try {
            ((CheckBox) findViewById(R.id.isyouhua)).setChecked(MainActivity.optimizeEnabled);
            ((CheckBox) findViewById(R.id.isqrcode)).setChecked(MainActivity.qrCodeEnabled);
            ((CheckBox) findViewById(R.id.iszhongxin)).setChecked(MainActivity.centerMode);
            // Each field is filled before its watcher is attached, so the first fill is not
            // reported to OptionTextWatcher. Each watcher gets its own number, 7 to 15 and then 0
            // to 6.
            EditText cutSpeedEdit = (EditText) findViewById(R.id.Fcutspeed);
            String cutSpeedStr = String.valueOf(MainActivity.cutSpeed);
            if (!cutSpeedStr.isEmpty()) {
                cutSpeedEdit.setText(cutSpeedStr);
            }
            cutSpeedEdit.addTextChangedListener(new OptionTextWatcher(this, 7));
            EditText dpiEdit = (EditText) findViewById(R.id.fdpi);
            String dpiStr = String.valueOf(MainActivity.dpi);
            if (!dpiStr.isEmpty()) {
                dpiEdit.setText(dpiStr);
            }
            dpiEdit.addTextChangedListener(new OptionTextWatcher(this, 8));
            EditText kxSpeedEdit = (EditText) findViewById(R.id.Fkxspeed);
            String kxSpeedStr = String.valueOf(MainActivity.kxSpeed);
            if (!kxSpeedStr.isEmpty()) {
                kxSpeedEdit.setText(kxSpeedStr);
            }
            kxSpeedEdit.addTextChangedListener(new OptionTextWatcher(this, 9));
            EditText dkSpeedEdit = (EditText) findViewById(R.id.fdkspeed);
            String dkSpeedStr = String.valueOf(MainActivity.dkSpeed);
            if (!dkSpeedStr.isEmpty()) {
                dkSpeedEdit.setText(dkSpeedStr);
            }
            dkSpeedEdit.addTextChangedListener(new OptionTextWatcher(this, 10));
            EditText cutPowerEdit = (EditText) findViewById(R.id.Fcutpower);
            String cutPowerStr = String.valueOf(MainActivity.cutPower);
            if (!cutPowerStr.isEmpty()) {
                cutPowerEdit.setText(cutPowerStr);
            }
            cutPowerEdit.addTextChangedListener(new OptionTextWatcher(this, 11));
            EditText dkPowerEdit = (EditText) findViewById(R.id.fdkpower);
            String dkPowerStr = String.valueOf(MainActivity.dkPower);
            if (!dkPowerStr.isEmpty()) {
                dkPowerEdit.setText(dkPowerStr);
            }
            dkPowerEdit.addTextChangedListener(new OptionTextWatcher(this, 12));
            EditText hzuoEdit = (EditText) findViewById(R.id.FHzuo);
            String hzuoStr = String.valueOf(MainActivity.posX);
            if (!hzuoStr.isEmpty()) {
                hzuoEdit.setText(hzuoStr);
            }
            hzuoEdit.addTextChangedListener(new OptionTextWatcher(this, 13));
            EditText szuoEdit = (EditText) findViewById(R.id.FSzuo);
            String szuoStr = String.valueOf(MainActivity.posY);
            if (!szuoStr.isEmpty()) {
                szuoEdit.setText(szuoStr);
            }
            szuoEdit.addTextChangedListener(new OptionTextWatcher(this, 14));
            EditText widthEdit = (EditText) findViewById(R.id.Fwidth);
            String widthStr = String.valueOf(MainActivity.workWidth);
            if (!widthStr.isEmpty()) {
                widthEdit.setText(widthStr);
            }
            widthEdit.addTextChangedListener(new OptionTextWatcher(this, 15));
            EditText jianjiEdit = (EditText) findViewById(R.id.Fjiange);
            String jianjiStr = String.valueOf(MainActivity.interval);
            if (!jianjiStr.isEmpty()) {
                jianjiEdit.setText(jianjiStr);
            }
            jianjiEdit.addTextChangedListener(new OptionTextWatcher(this, 0));
            EditText heightEdit = (EditText) findViewById(R.id.Fheight);
            String heightStr = String.valueOf(MainActivity.workHeight);
            if (!heightStr.isEmpty()) {
                heightEdit.setText(heightStr);
            }
            heightEdit.addTextChangedListener(new OptionTextWatcher(this, 1));
            EditText ctrlNameEdit = (EditText) findViewById(R.id.fsname);
            ctrlNameEdit.setText(MainActivity.deviceName);
            ctrlNameEdit.setHint(R.string.optext_25);
            ctrlNameEdit.addTextChangedListener(new OptionTextWatcher(this, 2));
            EditText ctrlIpEdit = (EditText) findViewById(R.id.fsip);
            ctrlIpEdit.setText(MainActivity.serverHost);
            ctrlIpEdit.addTextChangedListener(new OptionTextWatcher(this, 3));
            EditText ctrlBaseEdit = (EditText) findViewById(R.id.fsbase);
            ctrlBaseEdit.setText(MainActivity.serverBase);
            ctrlBaseEdit.addTextChangedListener(new OptionTextWatcher(this, 4));
            EditText ctrlUserEdit = (EditText) findViewById(R.id.fsuser);
            // The user field always receives the fixed text demo_user, here and in onResume,
            // rather than a stored value.
            ctrlUserEdit.setText("demo_user");
            ctrlUserEdit.addTextChangedListener(new OptionTextWatcher(this, 5));
            EditText ctrlPasswordEdit = (EditText) findViewById(R.id.fsmima);
            ctrlPasswordEdit.setText(MainActivity.password);
            ctrlPasswordEdit.addTextChangedListener(new OptionTextWatcher(this, 6));
        } catch (Exception e2) {
            MainActivity.showMessage(MainActivity.appResources.getString(R.string.optext01), 2);
        }
        // The six strings are added before OptionSpinnerAdapter(this, 1) is set on spinner; its
        // selection comes from spinnerIndex, and the listener is attached after that.
        dtextItems = new ArrayList();
        dtextItems.add(getString(R.string.dtext010));
        dtextItems.add(getString(R.string.dtext011));
        dtextItems.add(getString(R.string.dtext012));
        dtextItems.add(getString(R.string.dtext013));
        dtextItems.add(getString(R.string.dtext014));
        dtextItems.add(getString(R.string.dtext015));
        Spinner spinnerBaud = (Spinner) findViewById(R.id.spinner);
        spinnerBaud.setAdapter(new OptionSpinnerAdapter(this, 1));
        spinnerBaud.setSelection(MainActivity.spinnerIndex);
        spinnerBaud.setOnItemSelectedListener(new OptionSpinnerListener(this, 0));
        // Nine strings, then spinner3 gets OptionSpinnerAdapter(this, 0) and the selection from
        // printModeIndex before its listener is attached.
        ptextItems = new ArrayList();
        ptextItems.add(getString(R.string.ptext053));
        ptextItems.add(getString(R.string.ptext0521));
        ptextItems.add(getString(R.string.ptext0522));
        ptextItems.add(getString(R.string.ptext0523));
        ptextItems.add(getString(R.string.ptext0524));
        ptextItems.add(getString(R.string.ptext0525));
        ptextItems.add(getString(R.string.ptext0526));
        ptextItems.add(getString(R.string.ptext0527));
        ptextItems.add(getString(R.string.ptext0528));
        Spinner spinnerPrint = (Spinner) findViewById(R.id.spinner3);
        spinnerPrint.setAdapter(new OptionSpinnerAdapter(this, 0));
        spinnerPrint.setSelection(MainActivity.printModeIndex);
        spinnerPrint.setOnItemSelectedListener(new OptionSpinnerListener(this, 1));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the fields with notices, writes the config and closes.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        saveSettingsFromUi(1);
        MainActivity.saveConfig();
        finish();
        // The save and close are already done, so false is returned without handing Back to the
        // default handling.
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the request code: 72 makes the QR image, 81 opens the QR scanner, 82 opens
        // BleSppSearchActivity with FLAG_ACTIVITY_CLEAR_TASK, and 83 shows hintmenu06 and starts
        // this activity again. Each acts only when the result array is non-empty and its first
        // entry is granted. A denial, an empty result or any other code does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 72) {
            if (requestCode != 81) {
                if (requestCode != 82) {
                    // Only the first grant result is checked. For 81, that means the camera
                    // permission alone decides, even though three were requested.
                    if (requestCode == 83 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        MainActivity.showMessage(getString(R.string.hintmenu06), 1);
                        startActivity(new Intent(this, option_java.class));
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, BleSppSearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, CaptureActivity.class));
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QR_save(null);
        }
    }

    @Override
    public final void onResume() {
        // Re-reads every MainActivity value into the widgets. The watchers attached in onCreate
        // stay attached, so unlike the first fill these setText calls reach them.
        super.onResume();
        try {
            ((CheckBox) findViewById(R.id.isvoice)).setChecked(MainActivity.voiceEnabled);
            ((CheckBox) findViewById(R.id.isyouhua)).setChecked(MainActivity.optimizeEnabled);
            ((CheckBox) findViewById(R.id.isqrcode)).setChecked(MainActivity.qrCodeEnabled);
            ((CheckBox) findViewById(R.id.iszhongxin)).setChecked(MainActivity.centerMode);
            EditText cutSpeedEdit = (EditText) findViewById(R.id.Fcutspeed);
            String cutSpeedStr = String.valueOf(MainActivity.cutSpeed);
            if (!cutSpeedStr.isEmpty()) {
                cutSpeedEdit.setText(cutSpeedStr);
            }
            EditText dpiEdit = (EditText) findViewById(R.id.fdpi);
            String dpiStr = String.valueOf(MainActivity.dpi);
            if (!dpiStr.isEmpty()) {
                dpiEdit.setText(dpiStr);
            }
            EditText kxSpeedEdit = (EditText) findViewById(R.id.Fkxspeed);
            String kxSpeedStr = String.valueOf(MainActivity.kxSpeed);
            if (!kxSpeedStr.isEmpty()) {
                kxSpeedEdit.setText(kxSpeedStr);
            }
            EditText dkSpeedEdit = (EditText) findViewById(R.id.fdkspeed);
            String dkSpeedStr = String.valueOf(MainActivity.dkSpeed);
            if (!dkSpeedStr.isEmpty()) {
                dkSpeedEdit.setText(dkSpeedStr);
            }
            EditText cutPowerEdit = (EditText) findViewById(R.id.Fcutpower);
            String cutPowerStr = String.valueOf(MainActivity.cutPower);
            if (!cutPowerStr.isEmpty()) {
                cutPowerEdit.setText(cutPowerStr);
            }
            EditText dkPowerEdit = (EditText) findViewById(R.id.fdkpower);
            String dkPowerStr = String.valueOf(MainActivity.dkPower);
            if (!dkPowerStr.isEmpty()) {
                dkPowerEdit.setText(dkPowerStr);
            }
            EditText hzuoEdit = (EditText) findViewById(R.id.FHzuo);
            String hzuoStr = String.valueOf(MainActivity.posX);
            if (!hzuoStr.isEmpty()) {
                hzuoEdit.setText(hzuoStr);
            }
            EditText szuoEdit = (EditText) findViewById(R.id.FSzuo);
            String szuoStr = String.valueOf(MainActivity.posY);
            if (!szuoStr.isEmpty()) {
                szuoEdit.setText(szuoStr);
            }
            EditText widthEdit = (EditText) findViewById(R.id.Fwidth);
            String widthStr = String.valueOf(MainActivity.workWidth);
            if (!widthStr.isEmpty()) {
                widthEdit.setText(widthStr);
            }
            EditText jianjiEdit = (EditText) findViewById(R.id.Fjiange);
            String jianjiStr = String.valueOf(MainActivity.interval);
            if (!jianjiStr.isEmpty()) {
                jianjiEdit.setText(jianjiStr);
            }
            EditText heightEdit = (EditText) findViewById(R.id.Fheight);
            String heightStr = String.valueOf(MainActivity.workHeight);
            if (!heightStr.isEmpty()) {
                heightEdit.setText(heightStr);
            }
            EditText ctrlNameEdit = (EditText) findViewById(R.id.fsname);
            ctrlNameEdit.setText(MainActivity.deviceName);
            ctrlNameEdit.setHint(R.string.optext_25);
            ((EditText) findViewById(R.id.fsip)).setText(MainActivity.serverHost);
            ((EditText) findViewById(R.id.fsbase)).setText(MainActivity.serverBase);
            ((EditText) findViewById(R.id.fsuser)).setText("demo_user");
            ((EditText) findViewById(R.id.fsmima)).setText(MainActivity.password);
            ((Spinner) findViewById(R.id.spinner)).setSelection(MainActivity.spinnerIndex);
            ((Spinner) findViewById(R.id.spinner3)).setSelection(MainActivity.printModeIndex);
        } catch (Exception e2) {
            // Any exception shows optext01 and leaves the widgets after the failing one as they
            // were.
            MainActivity.showMessage(MainActivity.appResources.getString(R.string.optext01), 2);
        }
    }

    /**
     * The text switches on the eighth tap, and each later tap rewrites it, until the process
     * restarts and the static count starts again at 0.
     */
    public void oncopyright(View view) {
        copyrightTapCount = copyrightTapCount + 1;
        if (copyrightTapCount > 7) {
            ((TextView) findViewById(R.id.fversion)).setText(getString(R.string.copyright2) + "\n" + getString(R.string.copyright3));
        }
    }

    /**
     * Clears currentVersion, starts a check, then polls on the calling thread up to 30 times at
     * 200 ms, about 6 seconds at most, until currentVersion is non-empty. The branch taken depends
     * on latestVersion, not on whether the poll ended early.
     */
    public void openurl2(View view) {
        currentVersion = "";
        startVersionCheck();
        for (Integer retry = 30; currentVersion.length() == 0 && retry.intValue() > 0; retry = retry - 1) {
            SystemClock.sleep(200);
        }
        TextView versionView = findViewById(R.id.fversion);
        if (MainActivity.latestVersion.length() > 0) {
            versionView.setText(buildVersionInfo(MainActivity.mainActivity));
            // Versions are compared as floats: installed 2.1 against latest 2.3 opens updatePath
            // with a VIEW intent, while an equal or higher installed version shows noneedupdate.
            // Text that is not a float throws from Float.valueOf.
            if (Float.valueOf(currentVersion).floatValue() < Float.valueOf(MainActivity.latestVersion).floatValue()) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(MainActivity.updatePath));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
                return;
            }
            MainActivity.showMessage("," + getString(R.string.noneedupdate), 10);
            return;
        }
        // With no latest version known, the view gets notversion appended, the notice is shown and
        // the serverurl resource is opened instead.
        versionView.setText(buildVersionInfo(MainActivity.mainActivity) + "\n" + getString(R.string.notversion));
        MainActivity.showMessage(getString(R.string.notversion), 10);
        Intent intent = new Intent();
        intent.setData(Uri.parse(getString(R.string.serverurl)));
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

    /**
     * Opens the serverurl resource with a VIEW intent, without any version check.
     */
    public void openurl3(View view) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(getString(R.string.serverurl)));
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

    // Builds the 42-byte job header from the current settings and sends it to the device.
    public void out_dataheader(View view) {
        // Copies the fields into MainActivity first, without notices, so the header uses what is
        // on screen. If a field fails to parse, the partly updated values are used.
        saveSettingsFromUi(0);
        int error = 0;
        byte[] send_out = new byte[42];
        // Nothing is built or sent while DeviceThread.active is true.
        if (!DeviceThread.active) {
            boolean nocenter = !MainActivity.centerMode;
            send_out[0] = 43;
            send_out[1] = 0;
            send_out[2] = 3;
            // Speeds go out as 16-bit little-endian pairs, and any higher bits are dropped.
            // Example: kxSpeed 200 gives bytes 200 and 0, and 300 gives 44 and 1.
            send_out[3] = (byte) (MainActivity.cutSpeed & 255);
            send_out[4] = (byte) ((MainActivity.cutSpeed >> 8) & 255);
            send_out[5] = (byte) (MainActivity.kxSpeed & 255);
            send_out[6] = (byte) ((MainActivity.kxSpeed >> 8) & 255);
            send_out[7] = (byte) (MainActivity.dkSpeed & 255);
            send_out[8] = (byte) ((MainActivity.dkSpeed >> 8) & 255);
            send_out[9] = 43;
            send_out[10] = 0;
            send_out[11] = 5;
            // Power is doubled and rounded up: 20.0 gives 40 and 37.3 gives 75. Results above 127
            // wrap in the byte cast, so 100 gives 200, stored as -56.
            send_out[12] = (byte) Math.round(Math.ceil(MainActivity.cutPower * 2.0d));
            send_out[13] = 80;
            send_out[14] = 0;
            send_out[15] = -94;
            // device steps per millimetre
            double stepsPerMm = 2000.0d / 25.4d;
            // Millimetres become steps, rounded up. A workWidth of 300 gives ceil(23622.05) =
            // 23623, written to bytes 16 to 19 as 71, 92, 0, 0.
            long imgwidth = Math.round(Math.ceil(MainActivity.workWidth * stepsPerMm));
            long imgheight = Math.round(Math.ceil(MainActivity.workHeight.doubleValue() * stepsPerMm));
            send_out[16] = (byte) (imgwidth & 255);
            send_out[17] = (byte) ((imgwidth >> 8) & 255);
            send_out[18] = (byte) ((imgwidth >> 16) & 255);
            send_out[19] = (byte) ((imgwidth >> 24) & 255);
            send_out[20] = (byte) (imgheight & 255);
            send_out[21] = (byte) ((imgheight >> 8) & 255);
            send_out[22] = (byte) ((imgheight >> 16) & 255);
            // the top byte repeats the one of the width
            send_out[23] = send_out[19];
            send_out[24] = 80;
            send_out[25] = 0;
            send_out[26] = 0;
            // Offsets are rounded up like the work area, but the print size uses round, not ceil.
            // For example, posX 100 gives 7875 steps and printWidth 50 gives 3937.
            long x0 = Math.round(Math.ceil(MainActivity.posX.doubleValue() * stepsPerMm));
            long y0 = Math.round(Math.ceil(MainActivity.posY.doubleValue() * stepsPerMm));
            long print_w = Math.round(MainActivity.printWidth.doubleValue() / 25.4d * 2000.0d);
            long print_h = Math.round(MainActivity.printHeight.doubleValue() / 25.4d * 2000.0d);
            // With centerMode off, the print must fit inside the work area from the given corner.
            // The position is then moved back by half the print size, and those halves are kept in
            // DeviceThread.idleSince and lastActivity. Halving is integer division, so 3937 gives
            // 1968 and an x0 of 7875 becomes 5907.
            if (nocenter) {
                if (x0 + print_w > imgwidth || y0 + print_h > imgheight) {
                    error = -1;
                } else if (x0 < 0 || y0 < 0) {
                    error = -2;
                } else {
                    DeviceThread.idleSince = Math.round(print_w / 2);
                    DeviceThread.lastActivity = Math.round(print_h / 2);
                    x0 = x0 - DeviceThread.idleSince;
                    y0 = y0 - DeviceThread.lastActivity;
                }
            } else {
                // With centerMode on, both offsets are cleared and x0, y0 are sent unshifted after
                // the same bounds checks, plus a check that the point lies inside the work area.
                DeviceThread.idleSince = 0L;
                DeviceThread.lastActivity = 0L;
                if (x0 + print_w > imgwidth || print_h + y0 > imgheight) {
                    error = -1;
                } else if (x0 < 0 || y0 < 0) {
                    error = -2;
                } else if (x0 > imgwidth || y0 > imgheight) {
                    error = -1;
                }
            }
            // Either error shows its message and returns before loadPayload, so nothing is sent.
            if (error == -1) {
                MainActivity.showMessage(getString(R.string.textsizeerr01), 2);
                return;
            } else if (error == -2) {
                MainActivity.showMessage(getString(R.string.texterr02), 2);
                return;
            }
            // Only the low 16 bits of each offset are sent, so an x0 of 70000 goes out as 4464, in
            // bytes 112 and 17.
            send_out[27] = (byte) (x0 & 255);
            send_out[28] = (byte) ((x0 >> 8) & 255);
            send_out[29] = (byte) (y0 & 255);
            send_out[30] = (byte) ((y0 >> 8) & 255);
            send_out[31] = 95;
            send_out[32] = 0;
            send_out[33] = 0;
            send_out[34] = 0;
            send_out[35] = 0;
            send_out[36] = 39;
            send_out[37] = 39;
            send_out[38] = 39;
            send_out[39] = 39;
            send_out[40] = 39;
            send_out[41] = 39;
            // The whole array is handed to DeviceThread.loadPayload together with its length of
            // 42.
            DeviceThread.loadPayload(send_out, 42);
        }
    }

    public void qrcodeclock(View view) {
        // Only stores the box state; copytotext reads it to decide whether to make a QR image.
        MainActivity.qrCodeEnabled = ((CheckBox) view).isChecked();
    }

    public void scanqrcode(View view) {
        // The hint shows in both cases. Only the camera permission is checked before
        // CaptureActivity starts. If it is missing, three permissions are requested under code 81.
        MainActivity.showMessage(getString(R.string.hintmenu07), 1);
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 81);
        } else {
            startActivity(new Intent(this, CaptureActivity.class));
        }
    }

    public void selmachince(View view) {
        // Toggles the language: a value containing zh becomes en, and anything else becomes zh.
        // Both paths show dtext018, hand showSavedNotice to pendingNotice for the next onCreate,
        // save the fields without notices, and restart this activity.
        if (MainActivity.language.indexOf("zh") >= 0) {
            MainActivity.showMessage(getString(R.string.dtext018), 1);
            MainActivity.language = "en";
            MainActivity.languageChanged = true;
            MainActivity.pendingNotice = showSavedNotice;
            saveSettingsFromUi(0);
            Intent intent = new Intent(this, getClass());
            // This activity is relaunched so its text is inflated in the new language.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Called right after finish so the fade replaces the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        MainActivity.showMessage(getString(R.string.dtext018), 1);
        MainActivity.language = "zh";
        MainActivity.languageChanged = true;
        MainActivity.pendingNotice = showSavedNotice;
        saveSettingsFromUi(0);
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void setoption_boli(View view) {
        try {
            // & -4 clears the two lowest bits and | 1 sets bit 0, so 7 becomes 5 and 2 becomes 1.
            // Only widgets are filled; MainActivity takes the text values when saveSettingsFromUi
            // runs. An exception stops the widgets that come after it.
            MainActivity.modeFlags = MainActivity.modeFlags & -4;
            MainActivity.modeFlags = MainActivity.modeFlags | 1;
            ((EditText) findViewById(R.id.fdkspeed)).setText("30");
            ((EditText) findViewById(R.id.fdkpower)).setText("20");
            ((EditText) findViewById(R.id.Fjiange)).setText("3");
            ((Spinner) findViewById(R.id.spinner)).setSelection(4);
            ((CheckBox) findViewById(R.id.isyouhua)).setChecked(true);
            ((EditText) findViewById(R.id.fdpi)).setText("120");
        } catch (Exception e) {
        }
    }

    /**
     * Clears both low bits of modeFlags, then fills every numeric field with fixed values, sets
     * spinner position 2 and checks three boxes. setChecked does not perform a click, and
     * saveSettingsFromUi reads iszhongxin and isvoice but not isyouhua.
     */
    public void setoption_defalut(View view) {
        try {
            MainActivity.modeFlags = MainActivity.modeFlags & -4;
            ((EditText) findViewById(R.id.Fcutspeed)).setText("25");
            ((EditText) findViewById(R.id.fdpi)).setText("500");
            ((EditText) findViewById(R.id.Fkxspeed)).setText("200");
            ((EditText) findViewById(R.id.fdkspeed)).setText("30");
            ((EditText) findViewById(R.id.fdkpower)).setText("20");
            ((EditText) findViewById(R.id.FHzuo)).setText("100.0");
            ((EditText) findViewById(R.id.FSzuo)).setText("100.0");
            ((EditText) findViewById(R.id.Fwidth)).setText("300");
            ((EditText) findViewById(R.id.Fheight)).setText("200");
            ((EditText) findViewById(R.id.Fjiange)).setText("3");
            ((CheckBox) findViewById(R.id.iszhongxin)).setChecked(true);
            ((CheckBox) findViewById(R.id.isvoice)).setChecked(true);
            ((Spinner) findViewById(R.id.spinner)).setSelection(2);
            ((CheckBox) findViewById(R.id.isyouhua)).setChecked(true);
        } catch (Exception e) {
        }
    }

    /**
     * Clears both low bits and sets bit 1, so 7 becomes 6. The position, width and height fields
     * keep their values.
     */
    public void setoption_mudiao(View view) {
        try {
            MainActivity.modeFlags = MainActivity.modeFlags & -4;
            MainActivity.modeFlags = MainActivity.modeFlags | 2;
            ((EditText) findViewById(R.id.Fcutspeed)).setText("25");
            ((EditText) findViewById(R.id.fdpi)).setText("200");
            ((EditText) findViewById(R.id.Fkxspeed)).setText("200");
            ((EditText) findViewById(R.id.fdkspeed)).setText("30");
            ((EditText) findViewById(R.id.fdkpower)).setText("20");
            ((EditText) findViewById(R.id.Fjiange)).setText("3");
            ((Spinner) findViewById(R.id.spinner)).setSelection(1);
            ((CheckBox) findViewById(R.id.isyouhua)).setChecked(true);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the same bit as setoption_boli, bit 0, but uses spinner position 2 and dpi 500 instead
     * of 4 and 120.
     */
    public void setoption_yediao(View view) {
        try {
            MainActivity.modeFlags = MainActivity.modeFlags & -4;
            MainActivity.modeFlags = MainActivity.modeFlags | 1;
            ((EditText) findViewById(R.id.fdkspeed)).setText("30");
            ((EditText) findViewById(R.id.fdkpower)).setText("20");
            ((EditText) findViewById(R.id.Fjiange)).setText("3");
            ((Spinner) findViewById(R.id.spinner)).setSelection(2);
            ((CheckBox) findViewById(R.id.isyouhua)).setChecked(true);
            ((EditText) findViewById(R.id.fdpi)).setText("500");
        } catch (Exception e) {
        }
    }

    /**
     * Writes the config without running saveSettingsFromUi first, so only what MainActivity
     * already holds is saved. Both activities are finished, and System.exit(0) then ends the
     * process.
     */
    public void softclose(View view) {
        MainActivity.saveConfig();
        finish();
        MainActivity.mainActivity.finish();
        System.exit(0);
    }

    public void voiceclick(View view) {
        // Checking stores true and shows maintext61. Unchecking shows maintext62 and sets
        // voiceState to 1, with voiceEnabled set back to true.
        MainActivity.voiceEnabled = ((CheckBox) view).isChecked();
        if (MainActivity.voiceEnabled) {
            MainActivity.showMessage(getString(R.string.maintext61), 1);
        } else {
            MainActivity.voiceEnabled = true;
            MainActivity.voiceState = 1;
            MainActivity.showMessage(getString(R.string.maintext62), 1);
        }
    }

    public void youhuaclick(View view) {
        // Stores the box state only; saveSettingsFromUi does not read this box.
        MainActivity.optimizeEnabled = ((CheckBox) view).isChecked();
    }

    public void zhongxinclick(View view) {
        // The new mode is stored before any check, so it stays in effect even while a warning is
        // shown.
        MainActivity.centerMode = ((CheckBox) view).isChecked();
        if (MainActivity.centerMode) {
            // With centre mode on, the warning shows when posX is below half of printWidth or
            // posY is below half of printHeight.
            if (MainActivity.posX < MainActivity.printWidth / 2.0d || MainActivity.posY < MainActivity.printHeight / 2.0d) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.optionActivity);
                builder.setTitle(MainActivity.appResources.getString(R.string.textqustion));
                builder.setMessage(getString(R.string.text028));
                // The yes label sits on the negative button and runs OptionDialogListener(this,
                // 0); the no button dismisses with DialogDismissListener(5).
                builder.setNegativeButton(MainActivity.appResources.getString(R.string.textyes), new OptionDialogListener(this, 0));
                builder.setPositiveButton(MainActivity.appResources.getString(R.string.textno), new DialogDismissListener(5));
                builder.create().show();
                return;
            }
            return;
        }
        // With centre mode off, the warning shows when the position lies past the work area minus
        // half the print size. For example, workWidth 300 and printWidth 50 give a limit of 275,
        // so posX 280 shows text029, whose ok button runs OptionDialogListener(this, 1).
        if (MainActivity.posX > MainActivity.workWidth - MainActivity.printWidth / 2.0d
                || MainActivity.posY > MainActivity.workHeight - MainActivity.printHeight / 2.0d) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.optionActivity);
            builder.setTitle(MainActivity.appResources.getString(R.string.textqustion));
            builder.setMessage(getString(R.string.text029));
            builder.setNegativeButton(MainActivity.appResources.getString(R.string.textok), new OptionDialogListener(this, 1));
            builder.setPositiveButton(MainActivity.appResources.getString(R.string.textno), new DialogDismissListener(6));
            builder.create().show();
        }
    }
}
