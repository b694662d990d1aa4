package app.constraint;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout's LayoutParams plus the fields ConstraintSet.applyTo writes that it lacks (or
 * keeps package-private).
 */
public class ConstraintLayoutParams extends ConstraintLayout.LayoutParams {
    public int matchConstraintWidthSpec;
    public int matchConstraintHeightSpec;
    public boolean horizontalDimensionFixed;
    public boolean verticalDimensionFixed;
    public String tag;
    public int constraintIndex;

    public ConstraintLayoutParams(int width, int height) {
        super(width, height);
    }
}
