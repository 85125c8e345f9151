// Stand-in for androidx.customview's ViewDragHelper under the name DispatchRunnable and ChainedRunnable use
// (drag states 0 idle, 1 dragging, 2 settling). Only the members this app calls.
package app.draghelper;

public class DragHelper {
    private int dragState;

    /** Moves a settling view on; with nothing to animate here, settling ends at once. True while still settling. */
    public boolean continueSettling() {
        if (dragState == 2) {
            setDragState(0);
        }
        return false;
    }

    public void setDragState(int state) {
        dragState = state;
    }
}
