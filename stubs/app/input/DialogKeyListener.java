// Stand-in for the key listener type appcompat's AlertParams holds, under the name DialogBuilder uses.
package app.input;

import android.content.DialogInterface;

public interface DialogKeyListener extends DialogInterface.OnKeyListener {
}
