// Stand-in for androidx.appcompat's AppCompatActivity under the name the decompiled code uses
// (app.camera.ActivityHost; the decompiled BleCommandThread also named it e.j_2): FileManagerActivity calls
// getSupportActionBar() on it.
package app.camera;

public class ActivityHost extends androidx.appcompat.app.AppCompatActivity {
}
