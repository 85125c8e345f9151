// Stand-in for appcompat's MenuBuilder under the name DispatchRunnable uses (menu.MenuModel is the same class under
// PanelCallback's name). Only the members this app calls.
package app.menu;

import android.view.Menu;

public abstract class PanelMenu implements Menu {
    /** Holds back item-change notifications while the menu is rebuilt; this stand-in sends none. */
    public void stopDispatchingChanges() {
    }

    public void startDispatchingChanges() {
    }
}
