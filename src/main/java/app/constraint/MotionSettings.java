package app.constraint;

/** Motion part of a ConstraintSet. */
public final class MotionSettings {
    public int pathMotionArc;
    public int drawPath;
    public float quantizeMotionPhase;
    public float staggerOffset;
}
