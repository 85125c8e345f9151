// Stand-in for appcompat's ToolbarActionBar under the name PanelCallback uses (app.camera.ToolbarMenuHost is the
// same class under DispatchRunnable's name): the toolbar wrapper and the window callback. Only the members this app calls.
package app.camera;

import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class ActionBarHost {
    public ToolbarWrapper toolbarWrapper;
    public Window.Callback windowCallback;

    public Menu getMenu() {
        return toolbarWrapper.toolbar.getMenu();
    }

    /** Stand-in for appcompat's ToolbarWidgetWrapper: the wrapped toolbar. */
    public static final class ToolbarWrapper {
        public Toolbar toolbar;
    }
}
