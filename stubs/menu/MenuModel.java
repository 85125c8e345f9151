// Stand-in for appcompat's MenuBuilder under the name PanelCallback uses: the same class as app.menu.PanelMenu.
package menu;

public abstract class MenuModel extends app.menu.PanelMenu {
}
