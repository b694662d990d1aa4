package app.constraint;

/** Transform part of a ConstraintSet. */
public final class TransformSettings {
    public float translationX;
    public float translationY;
    public float translationZ;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public int pivotTarget;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public boolean applyElevation;
    public float elevation;
}
