/*
 * Main popup window that exposes its inputs and switches as public fields, which MainMenuListener
 * reads and enables, plus the ResizePopup that it opens.
 */
package app.control;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;

public final class MainPopup extends PopupWindow {
    public EditText widthInput;
    public EditText heightInput;
    public EditText diameterInput;
    public Switch boardSwitch;
    public Switch diameterSwitch;
    public EditText portXInput;
    public EditText portYInput;
    public EditText portSizeInput;
    public EditText boardWidthInput;
    public EditText boardHeightInput;
    public EditText boardDiameterInput;
    public ResizePopup resizePopup;
}
