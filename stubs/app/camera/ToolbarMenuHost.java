// Stand-in for appcompat's ToolbarActionBar under the name DispatchRunnable uses: the same class as app.camera.ActionBarHost.
package app.camera;

public class ToolbarMenuHost extends ActionBarHost {
}
