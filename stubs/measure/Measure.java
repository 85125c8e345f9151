// Stand-in for ConstraintLayout's BasicMeasure.Measure (the in/out record of one widget measurement) under the
// name w0_2 kind 9 uses. Only the members this app calls.
package measure;

public class Measure {
    public int horizontalBehavior, verticalBehavior, width, height, layoutPass, measuredWidth, measuredHeight, baseline;
    public boolean redo, wrapped;
}
