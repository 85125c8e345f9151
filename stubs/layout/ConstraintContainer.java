// Stand-in for ConstraintLayout's ConstraintWidgetContainer under the name w0_2 kind 9 uses: its children, wrap
// sizes, optimization level and dependency graph (measurer). Only the members this app calls.
package layout;

import java.util.ArrayList;

public class ConstraintContainer extends ConstraintWidget {
    public int wrapWidth, wrapHeight, optimizationLevel;
    public final ArrayList children = new ArrayList();
    public final DependencyGraph measurer = new DependencyGraph();

    /** Re-reads the children: the dependency graph has to be built again. */
    public void updateHierarchy() {
        measurer.needsLayout = true;
    }

    public static final class DependencyGraph {
        public boolean needsLayout;
    }
}
