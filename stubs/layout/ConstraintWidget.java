// Stand-in for ConstraintLayout's ConstraintWidget under the name w0_2 kind 9 uses. setX/setY are the widget's
// setWidth/setHeight under the names the copied BasicMeasure calls. Only the members this app calls.
package layout;

public class ConstraintWidget {
    public final int[] dimensionBehaviors = new int[2];
    public final int[] matchConstraintDefaults = new int[2];
    public float dimensionRatio;
    public boolean wrapped;
    private int width;
    private int height;
    private int baseline;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int width) {
        this.width = width;
    }

    public void setY(int height) {
        this.height = height;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }
}
