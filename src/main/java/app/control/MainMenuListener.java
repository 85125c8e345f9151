/*
 * Handles clicks from the main popup's controls, and the int kind chosen at construction selects
 * one of three behaviours. Kind 0 builds a ResizePopup from the fresizemodel2 layout and fills its
 * inputs from MainActivity's static settings. It then wires ResizeClickListener instances to that
 * popup's buttons and switches, stores the popup on the owning MainPopup and shows it. Kind 1 and
 * all other values copy a switch's state from the owner into a MainActivity static flag, then
 * enable or disable the matching owner inputs. All state passes through MainActivity statics and
 * MainPopup's public fields, so those fields must be set before a click arrives.
 */
package app.control;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

// kind 0 opens the resize popup, 1 handles the board switch, otherwise the diameter switch
public final class MainMenuListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 and 1 are matched, and any other value takes the
     * default branch.
     */
    public final int kind;
    /**
     * Popup whose public views are read by kind 1 and the default branch and whose resizePopup
     * field kind 0 sets; it must be non-null when a click arrives.
     */
    public final MainPopup owner;

    public MainMenuListener(MainPopup popup, int kind) {
        this.kind = kind;
        this.owner = popup;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                final Activity activity = MainActivity.currentActivity;
                final ResizePopup resizePopup = new ResizePopup();
                final ResizeClickListener clickListener = new ResizeClickListener(resizePopup, 2);
                MainActivity.prepareWindow(activity, MainActivity.language);
                View contentView = LayoutInflater.from(activity).inflate(R.layout.fresizemodel2, null);
                resizePopup.contentView = contentView;
                // Each view is stored on the popup, where ResizeClickListener reads it later, and
                // also in a local used for the initial fill below.
                final EditText portx = resizePopup.portX = (EditText) contentView.findViewById(R.id.port_x);
                final EditText porty = resizePopup.portY = (EditText) contentView.findViewById(R.id.port_y);
                final EditText boardWidth = resizePopup.boardWidth = (EditText) contentView.findViewById(R.id.board_width);
                final EditText boardHeight = resizePopup.boardHeight = (EditText) contentView.findViewById(R.id.board_height);
                final EditText portSize = resizePopup.portSize = (EditText) contentView.findViewById(R.id.port_size);
                final EditText boardZhijing = resizePopup.boardDiameter = (EditText) contentView.findViewById(R.id.board_zhijing);
                final Switch portCheck = resizePopup.portCheck = (Switch) contentView.findViewById(R.id.port_check);
                final Switch boardCheck = resizePopup.boardCheck = (Switch) contentView.findViewById(R.id.board_check);
                // Inputs start with the current MainActivity values, so an untouched field submits
                // the same number back on OK.
                portx.setText(String.valueOf(MainActivity.portX));
                porty.setText(String.valueOf(MainActivity.portY));
                boardWidth.setText(String.valueOf(MainActivity.boardWidth));
                boardHeight.setText(String.valueOf(MainActivity.boardHeight));
                portSize.setText(String.valueOf(MainActivity.portSize));
                boardZhijing.setText(String.valueOf(MainActivity.boardDiameter));
                portCheck.setChecked(MainActivity.portEnabled);
                boardCheck.setChecked(MainActivity.boardEnabled);
                // The enabled state mirrors the two flags, the same way the switch listeners set
                // it when a switch is toggled.
                portSize.setEnabled(MainActivity.portEnabled);
                portx.setEnabled(MainActivity.portEnabled);
                porty.setEnabled(MainActivity.portEnabled);
                boardWidth.setEnabled(MainActivity.boardEnabled);
                boardHeight.setEnabled(MainActivity.boardEnabled);
                boardZhijing.setEnabled(MainActivity.boardEnabled);
                ((Button) contentView.findViewById(R.id.btn_ok_pop2)).setOnClickListener(clickListener);
                ((Button) contentView.findViewById(R.id.btn_cancel_pop2)).setOnClickListener(clickListener);
                // OK and cancel share one kind-2 listener that tells them apart by view id, while
                // each switch gets its own kind.
                portCheck.setOnClickListener(new ResizeClickListener(resizePopup, 0));
                boardCheck.setOnClickListener(new ResizeClickListener(resizePopup, 1));
                resizePopup.setOutsideTouchable(true);
                resizePopup.setContentView(contentView);
                Window window = activity.getWindow();
                Display display = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams params = window.getAttributes();
                // The popup sizes itself to the inflated layout.
                resizePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                resizePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                // Focusable lets the EditText fields inside the popup take keyboard input.
                resizePopup.setFocusable(true);
                // Kept on the owner so the popup stays reachable from the main popup after this
                // listener returns.
                owner.resizePopup = resizePopup;
                // Anchored at the top of the current activity's mainform view, with zero offsets.
                owner.resizePopup.showAtLocation((View) MainActivity.currentActivity.findViewById(R.id.mainform), Gravity.TOP, 0, 0);
                return;
            }
            case 1:
                // The flag comes from boardSwitch, and the three port inputs follow it; for
                // example, unchecking boardSwitch sets mainPortEnabled false and disables
                // portSize, portX and portY.
                MainActivity.mainPortEnabled = owner.boardSwitch.isChecked();
                owner.portSizeInput.setEnabled(MainActivity.mainPortEnabled);
                owner.portXInput.setEnabled(MainActivity.mainPortEnabled);
                owner.portYInput.setEnabled(MainActivity.mainPortEnabled);
                return;
            default:
                // Covers every kind other than 0 and 1; only the width and height inputs follow
                // baseEnabled, and the diameter input is not touched here.
                MainActivity.baseEnabled = owner.diameterSwitch.isChecked();
                owner.boardWidthInput.setEnabled(MainActivity.baseEnabled);
                owner.boardHeightInput.setEnabled(MainActivity.baseEnabled);
        }
    }
}
