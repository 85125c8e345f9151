/*
 * Reacts to clicks inside the resize popup, and kind picks the control: the port switch, the board
 * switch, or the OK and cancel buttons, which are told apart by view id. Switch clicks copy the
 * switch state into MainActivity's static flags and enable the matching inputs at once. OK parses
 * every input into MainActivity's static numbers, using the current value for any empty field,
 * then calls MainActivity.applySettings and dismisses the popup. It relies on MainMenuListener
 * having filled every view field of the ResizePopup first.
 */
package app.control;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

// kind 0 handles the port switch, 1 the board switch, otherwise the OK and cancel buttons
public final class ResizeClickListener implements View.OnClickListener {
    /**
     * 0 and 1 select the two switches, and every other value is handled as the button listener.
     */
    public final int kind;
    public final ResizePopup popup;

    public ResizeClickListener(ResizePopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                MainActivity.portEnabled = popup.portCheck.isChecked();
                popup.portSize.setEnabled(MainActivity.portEnabled);
                popup.portX.setEnabled(MainActivity.portEnabled);
                popup.portY.setEnabled(MainActivity.portEnabled);
                return;
            case 1:
                MainActivity.boardEnabled = popup.boardCheck.isChecked();
                popup.boardWidth.setEnabled(MainActivity.boardEnabled);
                popup.boardHeight.setEnabled(MainActivity.boardEnabled);
                popup.boardDiameter.setEnabled(MainActivity.boardEnabled);
                // Toggling the board switch either way turns the port on if it was off; for
                // example, with port off, a board toggle leaves portEnabled true, portCheck
                // checked and all three port inputs enabled.
                if (!MainActivity.portEnabled) {
                    MainActivity.portEnabled = true;
                    popup.portCheck.setChecked(true);
                    popup.portSize.setEnabled(MainActivity.portEnabled);
                    popup.portX.setEnabled(MainActivity.portEnabled);
                    popup.portY.setEnabled(MainActivity.portEnabled);
                    return;
                }
                return;
            default:
                String pxstr;
                String pystr;
                String psstr;
                String bw;
                String bh;
                String bz;
                Switch dizuo;
                EditText dzW;
                EditText dzH;
                // One listener serves both buttons, so the view id decides the action; any other
                // id does nothing.
                int id = v.getId();
                if (id == R.id.btn_ok_pop2) {
                    try {
                        MainActivity.portEnabled = popup.portCheck.isChecked();
                        pxstr = popup.portX.getText().toString();
                        pystr = popup.portY.getText().toString();
                        psstr = popup.portSize.getText().toString();
                        // An empty field keeps the stored value by reusing its string form, which
                        // Double.valueOf then parses back to the same number.
                        if (pxstr.length() == 0) {
                            pxstr = MainActivity.portX.toString();
                        }
                        if (pystr.length() == 0) {
                            pystr = MainActivity.portY.toString();
                        }
                        if (psstr.length() == 0) {
                            psstr = MainActivity.portSize.toString();
                        }
                        // Port values are written before the board fields are parsed, so if a
                        // later parse throws, the port values stay changed and the popup stays
                        // open.
                        MainActivity.portX = Double.valueOf(pxstr);
                        MainActivity.portY = Double.valueOf(pystr);
                        MainActivity.portSize = Double.valueOf(psstr);
                        MainActivity.boardEnabled = popup.boardCheck.isChecked();
                        bw = popup.boardWidth.getText().toString();
                        if (bw.length() == 0) {
                            bw = MainActivity.boardWidth.toString();
                        }
                        bh = popup.boardHeight.getText().toString();
                        if (bh.length() == 0) {
                            bh = MainActivity.boardHeight.toString();
                        }
                        bz = popup.boardDiameter.getText().toString();
                        if (bz.length() == 0) {
                            bz = String.valueOf(MainActivity.boardDiameter);
                        }
                        MainActivity.boardWidth = Double.valueOf(bw);
                        MainActivity.boardHeight = Double.valueOf(bh);
                        MainActivity.boardDiameter = Double.valueOf(bz);
                        // When port and base are both on, base is switched off and the matching
                        // controls found in the popup's content view are updated.
                        if (MainActivity.portEnabled && MainActivity.baseEnabled) {
                            MainActivity.baseEnabled = false;
                            dizuo = popup.contentView.findViewById(R.id.dizuo_check);
                            dzW = popup.contentView.findViewById(R.id.dizuo_width);
                            dzH = popup.contentView.findViewById(R.id.dizuo_height);
                            dizuo.setChecked(MainActivity.baseEnabled);
                            dzW.setEnabled(MainActivity.baseEnabled);
                            dzH.setEnabled(MainActivity.baseEnabled);
                        }
                        // Settings are applied before the dismiss, so an exception inside
                        // applySettings also reaches the catch and leaves the popup shown.
                        MainActivity.applySettings();
                        popup.dismiss();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else if (id == R.id.btn_cancel_pop2) {
                    popup.dismiss();
                    return;
                } else {
                    return;
                }
        }
    }
}
