package app.constraint;

/** Property part of a ConstraintSet. */
public final class PropertySet {
    public int visibility;
    public int visibilityMode;
    public int interpolatorId;
    public float alpha;
    public float elevation;
    public float rotation;
    public int animationType;
    public String interpolatorName;
    public int motionKeyFrame;
}
