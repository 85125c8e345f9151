/*
 * Reacts to spinner selections on option_java, with one spinner per mode. Each mode acts only when
 * the selected position differs from the index stored in MainActivity, so selecting the current
 * item again changes nothing. On a change it stores the new index, raises
 * option_java.showSavedNotice and then fills in preset field values. In material mode it also
 * switches the option layout and sets MainActivity's material flag.
 */
package app.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

/**
 * Spinner item-selection listener for option_java.
 *
 * mode 0 — DPI preset: writes the matching value to the fdpi field
 *   (positions 1 and 3 → 250, position 4 → 120, any other → 500).
 *
 * any other mode — material preset: applies the option layout and field values
 *   that belong to the selected position.
 */
public final class OptionSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int mode;

    public final option_java target;

    public OptionSpinnerListener(option_java target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignoreSelectionA(AdapterView parent) {}

    private final void ignoreSelectionB(AdapterView parent) {}

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                // A repeated selection leaves the fdpi text and the notice flag untouched.
                if (MainActivity.spinnerIndex != position) {
                    option_java.showSavedNotice = true;
                    MainActivity.spinnerIndex = position;
                    EditText editText = (EditText) target.findViewById(R.id.fdpi);

                    // Switches on the index just stored, which equals position; for example,
                    // position 3 writes "250".
                    switch (MainActivity.spinnerIndex) {
                        default:
                            editText.setText("500");
                            return;
                        case 1:
                        case 3:
                            editText.setText("250");
                            return;
                        case 4:
                            editText.setText("120");
                            return;
                    }

                }
                return;
            default:
                break;
        }

        // Material mode uses its own stored index, printModeIndex, so it does not share state with
        // the DPI spinner.
        if (MainActivity.printModeIndex != position) {
            option_java.showSavedNotice = true;
            MainActivity.printModeIndex = position;
            // Positions above 8 only store the index and raise the notice; the layout, fields and
            // material flag stay as they were.
            switch (MainActivity.printModeIndex) {
                default:
                    return;
                case 0:
                    // Every layout call in this switch passes null as its argument.
                    target.setoption_defalut(null);
                    // The material flag is set true only for positions 1, 2 and 7; every other
                    // handled position sets it false.
                    MainActivity.setMaterialFlag(false);
                    return;
                case 1:
                    target.setoption_yediao(null);
                    MainActivity.setMaterialFlag(true);
                    return;
                case 2:
                    target.setoption_boli(null);
                    ((CheckBox) target.findViewById(R.id.isyouhua)).setChecked(false);
                    MainActivity.setMaterialFlag(true);
                    return;
                case 3:
                    target.setoption_mudiao(null);
                    ((TextView) target.findViewById(R.id.fdkpower)).setText("20");
                    MainActivity.setMaterialFlag(false);
                    return;
                case 4:
                    // Positions 3, 4, 6 and 8 share this layout and differ only in field values: 4
                    // sets power 30 and Fjiange 2, and 6 adds speed 20 to those.
                    target.setoption_mudiao(null);
                    ((TextView) target.findViewById(R.id.fdkpower)).setText("30");
                    ((EditText) target.findViewById(R.id.Fjiange)).setText("2");
                    MainActivity.setMaterialFlag(false);
                    return;
                case 5:
                    target.setoption_yediao(null);
                    ((TextView) target.findViewById(R.id.fdkpower)).setText("18");
                    MainActivity.setMaterialFlag(false);
                    return;
                case 6:
                    target.setoption_mudiao(null);
                    ((TextView) target.findViewById(R.id.fdkpower)).setText("30");
                    ((EditText) target.findViewById(R.id.fdkspeed)).setText("20");
                    ((EditText) target.findViewById(R.id.Fjiange)).setText("2");
                    MainActivity.setMaterialFlag(false);
                    return;
                case 7:
                    target.setoption_boli(null);
                    MainActivity.setMaterialFlag(true);
                    return;
                case 8:
                    break;
            }
            // Only position 8 gets here, and it ends up exactly like position 3: the mudiao
            // layout, power "20" and the flag false.
            target.setoption_mudiao(null);
            ((TextView) target.findViewById(R.id.fdkpower)).setText("20");
            MainActivity.setMaterialFlag(false);
        }
    }

    /**
     * Does nothing in any mode, so clearing the selection keeps the stored indices and field
     * values.
     */
    public final void onNothingSelected(AdapterView parent) {
        switch (mode) {
            case 0:

        }

        return;
    }
}
