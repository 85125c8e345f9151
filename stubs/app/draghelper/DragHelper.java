// Stand-in for androidx.customview's ViewDragHelper under the name DispatchRunnable and ChainedRunnable use
// (drag states 0 idle, 1 dragging, 2 settling). Only the members this app calls.
package app.draghelper;

public class DragHelper {
    /**
     * Does nothing here, unlike ViewDragHelper, which records the state and notifies its callback.
     */
    public void setDragState(int state) {
    }
}
