/*
 * Resize popup window that holds its content view and its input and switch views as public fields,
 * which MainMenuListener fills and ResizeClickListener reads.
 */
package app.control;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;

public final class ResizePopup extends PopupWindow {
    public View contentView;
    public EditText portX;
    public EditText portY;
    public EditText boardWidth;
    public EditText boardHeight;
    public Switch portCheck;
    public Switch boardCheck;
    public EditText portSize;
    public EditText boardDiameter;
}
