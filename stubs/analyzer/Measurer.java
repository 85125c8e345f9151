// Stand-in for ConstraintLayout's BasicMeasure.Measurer under the name w0_2 kind 9 uses.
package analyzer;

import layout.ConstraintWidget;
import measure.Measure;

public interface Measurer {
    void measure(ConstraintWidget widget, Measure measure);
}
