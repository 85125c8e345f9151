/*
 * Forwards toolbar menu mode changes to the owner's window callback as panel open or close events,
 * and leaves item selection unhandled.
 */
package app.camera;

import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.appcompat.view.menu.MenuBuilder;

import widget.ToolbarMenuCallback;

public final class PanelCallback implements ToolbarMenuCallback, MenuBuilder.Callback {
    public final ActionBarHost owner;

    public PanelCallback(ActionBarHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        // Returning false leaves the selected item unconsumed.
        return false;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
        ActionBarHost outer = owner;
        // An overflow menu still showing is reported as a closed panel. Otherwise the panel is
        // reported open only if onPreparePanel returns true.
        if (outer.toolbarWrapper.toolbar.isOverflowMenuShowing()) {
            outer.windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        } else if (outer.windowCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            outer.windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        }
    }
}
