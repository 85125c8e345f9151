// Stand-in for the marker interface appcompat's ToolbarActionBar menu callback also implements, under the name
// PanelCallback uses; it declares nothing PanelCallback calls.
package widget;

public interface ToolbarMenuCallback {
}
