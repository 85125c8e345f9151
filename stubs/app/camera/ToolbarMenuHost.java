// Stand-in for appcompat's ToolbarActionBar under the name DispatchRunnable uses: the same class as app.camera.ActionBarHost.
package app.camera;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class ToolbarMenuHost extends ActionBarHost {
    public ToolbarMenuHost(Toolbar toolbar, Window.Callback windowCallback) {
        super(toolbar, windowCallback);
    }
}
