/*
 * Keeps one view's constraint data in four public, mutable groups (layout, transform, motion and
 * other properties), plus a view id and a map, all given defaults by the constructor. applyTo
 * pushes only the layout group onto a ConstraintLayoutParams and calls validate() last, after
 * every field has been written. clone() builds a fresh instance through the constructor, so every
 * field starts at its default. It then overwrites only the fields it copies from this instance.
 * Callers change the groups directly through the public fields.
 */
package app.constraint;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds the constraint settings of a single view and copies them onto
 * {@link ConstraintLayoutParams}.
 */
public final class ConstraintSet {

    /**
     * Raw map that the constructor creates empty; neither applyTo nor clone reads it, so a clone
     * gets its own new empty map rather than this one's entries.
     */
    public HashMap constraintMap;
    /**
     * The four groups are final and assigned in the constructor, so they are never null, but their
     * contents can be changed freely through these references.
     */
    public final LayoutSettings layout;
    public final TransformSettings transform;
    public final MotionSettings motion;
    public final PropertySet propertySet;
    /**
     * The constructor does not set it, so it starts at 0 until a caller assigns it; clone copies
     * it.
     */
    public int viewId;

    public ConstraintSet() {
        // Each group is built in a local and given its defaults before being stored in its final
        // field; motion starts with quantizeMotionPhase 1.0 and staggerOffset NaN.
        MotionSettings motionSettings = new MotionSettings();
        motionSettings.pathMotionArc = 0;
        motionSettings.drawPath = 0;
        motionSettings.quantizeMotionPhase = 1.0f;
        // NaN, like the NaN defaults of alpha, elevation, rotation and the pivots, is not equal to
        // any float, itself included, so code testing for it must use Float.isNaN rather than ==.
        motionSettings.staggerOffset = Float.NaN;
        motion = motionSettings;
        PropertySet properties = new PropertySet();
        properties.visibility = -1;
        properties.visibilityMode = 0;
        properties.interpolatorId = -1;
        properties.alpha = Float.NaN;
        properties.elevation = Float.NaN;
        properties.rotation = Float.NaN;
        properties.animationType = -1;
        properties.interpolatorName = null;
        properties.motionKeyFrame = -1;
        propertySet = properties;
        // Layout defaults: every anchor and guide field is -1, both biases are 0.5, plain margins
        // are 0 and gone margins are Integer.MIN_VALUE; applyTo copies these values unchanged into
        // the params.
        LayoutSettings layoutSettings = new LayoutSettings();
        layoutSettings.enabled = false;
        layoutSettings.guideBegin = -1;
        layoutSettings.guideEnd = -1;
        layoutSettings.guidePercent = -1.0f;
        layoutSettings.leftToLeft = -1;
        layoutSettings.leftToRight = -1;
        layoutSettings.rightToLeft = -1;
        layoutSettings.rightToRight = -1;
        layoutSettings.topToTop = -1;
        layoutSettings.topToBottom = -1;
        layoutSettings.bottomToTop = -1;
        layoutSettings.bottomToBottom = -1;
        layoutSettings.baselineToBaseline = -1;
        layoutSettings.baselineToTop = -1;
        layoutSettings.baselineToBottom = -1;
        layoutSettings.endToStart = -1;
        layoutSettings.endToEnd = -1;
        layoutSettings.startToStart = -1;
        layoutSettings.startToEnd = -1;
        layoutSettings.horizontalBias = 0.5f;
        layoutSettings.verticalBias = 0.5f;
        layoutSettings.dimensionRatio = null;
        layoutSettings.circleConstraint = -1;
        layoutSettings.circleRadius = 0;
        layoutSettings.circleAngle = 0.0f;
        layoutSettings.horizontalChainStyle = -1;
        layoutSettings.verticalChainStyle = -1;
        layoutSettings.baselineMargin = -1;
        layoutSettings.leftMargin = 0;
        layoutSettings.rightMargin = 0;
        layoutSettings.topMargin = 0;
        layoutSettings.bottomMargin = 0;
        layoutSettings.marginEnd = 0;
        layoutSettings.marginStart = 0;
        layoutSettings.constraintFlags = 0;
        // Integer.MIN_VALUE keeps the gone margins distinct from the 0 used for plain margins;
        // arithmetic on it without checking first overflows, e.g. MIN_VALUE - 1 wraps to
        // Integer.MAX_VALUE.
        layoutSettings.goneStartMargin = Integer.MIN_VALUE;
        layoutSettings.goneLeftMargin = Integer.MIN_VALUE;
        layoutSettings.goneEndMargin = Integer.MIN_VALUE;
        layoutSettings.goneTopMargin = Integer.MIN_VALUE;
        layoutSettings.goneBottomMargin = Integer.MIN_VALUE;
        layoutSettings.goneRightMargin = Integer.MIN_VALUE;
        layoutSettings.goneMarginReserved = Integer.MIN_VALUE;
        layoutSettings.horizontalWeight = -1.0f;
        layoutSettings.verticalWeight = -1.0f;
        layoutSettings.matchConstraintWidthSpec = 0;
        layoutSettings.matchConstraintHeightSpec = 0;
        layoutSettings.matchConstraintMinWidth = 0;
        layoutSettings.matchConstraintMinHeight = 0;
        layoutSettings.matchConstraintMaxWidth = -1;
        layoutSettings.matchConstraintMaxHeight = -1;
        layoutSettings.matchConstraintDefaultWidth = -1;
        layoutSettings.matchConstraintDefaultHeight = -1;
        layoutSettings.matchConstraintPercentWidth = 1.0f;
        layoutSettings.matchConstraintPercentHeight = 1.0f;
        layoutSettings.barrierType = -1;
        layoutSettings.visibility = 0;
        layoutSettings.barrierMode = -1;
        layoutSettings.horizontalDimensionFixed = false;
        layoutSettings.verticalDimensionFixed = false;
        layoutSettings.visibleInParent = true;
        // width, height, tag, referencedIds and barrierDirection get no value here, so they keep
        // whatever LayoutSettings itself gives them.
        layoutSettings.constraintIndex = 0;
        layout = layoutSettings;
        // Transform defaults are identity scale (1.0) with zero translation and rotation, NaN
        // pivots and pivotTarget -1; applyTo never copies this group.
        TransformSettings transformSettings = new TransformSettings();
        transformSettings.translationX = 0.0f;
        transformSettings.translationY = 0.0f;
        transformSettings.translationZ = 0.0f;
        transformSettings.scaleX = 1.0f;
        transformSettings.scaleY = 1.0f;
        transformSettings.pivotX = Float.NaN;
        transformSettings.pivotY = Float.NaN;
        transformSettings.pivotTarget = -1;
        transformSettings.rotationX = 0.0f;
        transformSettings.rotationY = 0.0f;
        transformSettings.rotationZ = 0.0f;
        transformSettings.applyElevation = false;
        transformSettings.elevation = 0.0f;
        transform = transformSettings;
        constraintMap = new HashMap<>();
    }

    /**
     * Copies layout fields one-to-one onto params and leaves the transform, motion and property
     * groups, viewId and constraintMap untouched. Only four of the seven gone margins (right,
     * bottom, left, top) are copied, and fields such as enabled, constraintFlags, visibility,
     * barrierType, barrierMode and visibleInParent are not transferred either.
     */
    public final void applyTo(ConstraintLayoutParams params) {
        params.leftToLeft = this.layout.leftToLeft;
        params.leftToRight = this.layout.leftToRight;
        params.rightToLeft = this.layout.rightToLeft;
        params.rightToRight = this.layout.rightToRight;
        params.topToTop = this.layout.topToTop;
        params.topToBottom = this.layout.topToBottom;
        params.bottomToTop = this.layout.bottomToTop;
        params.bottomToBottom = this.layout.bottomToBottom;
        params.baselineToBaseline = this.layout.baselineToBaseline;
        params.baselineToTop = this.layout.baselineToTop;
        params.baselineToBottom = this.layout.baselineToBottom;
        params.endToStart = this.layout.endToStart;
        params.endToEnd = this.layout.endToEnd;
        params.startToStart = this.layout.startToStart;
        params.startToEnd = this.layout.startToEnd;
        params.leftMargin = this.layout.leftMargin;
        params.rightMargin = this.layout.rightMargin;
        params.topMargin = this.layout.topMargin;
        params.bottomMargin = this.layout.bottomMargin;
        params.goneRightMargin = this.layout.goneRightMargin;
        params.goneBottomMargin = this.layout.goneBottomMargin;
        params.goneLeftMargin = this.layout.goneLeftMargin;
        params.goneTopMargin = this.layout.goneTopMargin;
        params.horizontalBias = this.layout.horizontalBias;
        params.verticalBias = this.layout.verticalBias;
        params.circleConstraint = this.layout.circleConstraint;
        params.circleRadius = this.layout.circleRadius;
        params.dimensionRatio = this.layout.dimensionRatio;
        params.horizontalChainStyle = this.layout.horizontalChainStyle;
        params.verticalChainStyle = this.layout.verticalChainStyle;
        params.horizontalWeight = this.layout.horizontalWeight;
        params.verticalWeight = this.layout.verticalWeight;
        params.matchConstraintHeightSpec = this.layout.matchConstraintHeightSpec;
        params.matchConstraintWidthSpec = this.layout.matchConstraintWidthSpec;
        params.horizontalDimensionFixed = this.layout.horizontalDimensionFixed;
        params.verticalDimensionFixed = this.layout.verticalDimensionFixed;
        params.matchConstraintMinWidth = this.layout.matchConstraintMinWidth;
        params.matchConstraintMinHeight = this.layout.matchConstraintMinHeight;
        params.matchConstraintMaxWidth = this.layout.matchConstraintMaxWidth;
        params.matchConstraintMaxHeight = this.layout.matchConstraintMaxHeight;
        params.matchConstraintDefaultWidth = this.layout.matchConstraintDefaultWidth;
        params.matchConstraintDefaultHeight = this.layout.matchConstraintDefaultHeight;
        params.matchConstraintPercentWidth = this.layout.matchConstraintPercentWidth;
        params.matchConstraintPercentHeight = this.layout.matchConstraintPercentHeight;
        params.baselineMargin = this.layout.baselineMargin;
        params.guidePercent = this.layout.guidePercent;
        params.guideBegin = this.layout.guideBegin;
        params.guideEnd = this.layout.guideEnd;
        params.circleAngle = this.layout.circleAngle;
        params.width = this.layout.width;
        params.height = this.layout.height;
        // A null tag leaves whatever tag params already had, so applying a set without a tag never
        // clears an existing one.
        final String str = this.layout.tag;
        if (str != null) {
            params.tag = str;
        }
        params.constraintIndex = this.layout.constraintIndex;
        // Start and end margins go through the params' setters, after the left and right margins
        // have been written as plain fields.
        params.setMarginStart(this.layout.marginStart);
        params.setMarginEnd(this.layout.marginEnd);
        // validate() runs last so it sees every value written above; a field write moved after
        // this call would not be covered by it.
        params.validate();
    }

    @Override
    public final Object clone() {
        // Starting from a freshly constructed set means any field not copied below keeps its
        // constructor default rather than this instance's value; for example, propertySet.rotation
        // stays NaN in the copy even if it was set here.
        ConstraintSet copy = new ConstraintSet();
        LayoutSettings lSettings = copy.layout;
        lSettings.getClass();
        lSettings.enabled = layout.enabled;
        lSettings.width = layout.width;
        lSettings.height = layout.height;
        lSettings.guideBegin = layout.guideBegin;
        lSettings.guideEnd = layout.guideEnd;
        lSettings.guidePercent = layout.guidePercent;
        lSettings.leftToLeft = layout.leftToLeft;
        lSettings.leftToRight = layout.leftToRight;
        lSettings.rightToLeft = layout.rightToLeft;
        lSettings.rightToRight = layout.rightToRight;
        lSettings.topToTop = layout.topToTop;
        lSettings.topToBottom = layout.topToBottom;
        lSettings.bottomToTop = layout.bottomToTop;
        lSettings.bottomToBottom = layout.bottomToBottom;
        lSettings.baselineToBaseline = layout.baselineToBaseline;
        lSettings.baselineToTop = layout.baselineToTop;
        lSettings.baselineToBottom = layout.baselineToBottom;
        lSettings.endToStart = layout.endToStart;
        lSettings.endToEnd = layout.endToEnd;
        lSettings.startToStart = layout.startToStart;
        lSettings.startToEnd = layout.startToEnd;
        lSettings.horizontalBias = layout.horizontalBias;
        lSettings.verticalBias = layout.verticalBias;
        // dimensionRatio, like tag, is a String, and Strings are immutable, so sharing the
        // reference is enough.
        lSettings.dimensionRatio = layout.dimensionRatio;
        lSettings.circleConstraint = layout.circleConstraint;
        lSettings.circleRadius = layout.circleRadius;
        lSettings.circleAngle = layout.circleAngle;
        lSettings.horizontalChainStyle = layout.horizontalChainStyle;
        lSettings.verticalChainStyle = layout.verticalChainStyle;
        lSettings.baselineMargin = layout.baselineMargin;
        lSettings.leftMargin = layout.leftMargin;
        lSettings.rightMargin = layout.rightMargin;
        lSettings.topMargin = layout.topMargin;
        lSettings.bottomMargin = layout.bottomMargin;
        lSettings.marginEnd = layout.marginEnd;
        lSettings.marginStart = layout.marginStart;
        lSettings.constraintFlags = layout.constraintFlags;
        lSettings.goneStartMargin = layout.goneStartMargin;
        lSettings.goneLeftMargin = layout.goneLeftMargin;
        lSettings.goneEndMargin = layout.goneEndMargin;
        lSettings.goneTopMargin = layout.goneTopMargin;
        lSettings.goneBottomMargin = layout.goneBottomMargin;
        lSettings.goneRightMargin = layout.goneRightMargin;
        lSettings.goneMarginReserved = layout.goneMarginReserved;
        lSettings.horizontalWeight = layout.horizontalWeight;
        lSettings.verticalWeight = layout.verticalWeight;
        lSettings.matchConstraintWidthSpec = layout.matchConstraintWidthSpec;
        lSettings.matchConstraintHeightSpec = layout.matchConstraintHeightSpec;
        lSettings.matchConstraintMinWidth = layout.matchConstraintMinWidth;
        lSettings.matchConstraintMinHeight = layout.matchConstraintMinHeight;
        lSettings.matchConstraintMaxWidth = layout.matchConstraintMaxWidth;
        lSettings.matchConstraintMaxHeight = layout.matchConstraintMaxHeight;
        lSettings.matchConstraintDefaultWidth = layout.matchConstraintDefaultWidth;
        lSettings.matchConstraintDefaultHeight = layout.matchConstraintDefaultHeight;
        lSettings.matchConstraintPercentWidth = layout.matchConstraintPercentWidth;
        lSettings.matchConstraintPercentHeight = layout.matchConstraintPercentHeight;
        lSettings.barrierType = layout.barrierType;
        lSettings.visibility = layout.visibility;
        lSettings.barrierMode = layout.barrierMode;
        lSettings.tag = layout.tag;
        // referencedIds is the one array field and is duplicated with Arrays.copyOf, so changing
        // an id in the clone's array does not change this instance's; a null array stays null.
        if (layout.referencedIds != null) {
            final int[] referencedIds = layout.referencedIds;
            final int length = referencedIds.length;
            lSettings.referencedIds = Arrays.copyOf(referencedIds, length);
        } else {
            lSettings.referencedIds = null;
        }
        lSettings.barrierDirection = layout.barrierDirection;
        lSettings.horizontalDimensionFixed = layout.horizontalDimensionFixed;
        lSettings.verticalDimensionFixed = layout.verticalDimensionFixed;
        lSettings.visibleInParent = layout.visibleInParent;
        lSettings.constraintIndex = layout.constraintIndex;
        // Only visibility, interpolatorId, elevation and alpha are carried over; visibilityMode,
        // rotation, animationType, interpolatorName and motionKeyFrame keep their constructor
        // defaults in the copy.
        PropertySet pSet = copy.propertySet;
        pSet.getClass();
        pSet.visibility = propertySet.visibility;
        pSet.interpolatorId = propertySet.interpolatorId;
        pSet.elevation = propertySet.elevation;
        pSet.alpha = propertySet.alpha;
        // Copies the same four motion fields that the constructor initialises.
        MotionSettings mSettings = copy.motion;
        mSettings.pathMotionArc = motion.pathMotionArc;
        mSettings.quantizeMotionPhase = motion.quantizeMotionPhase;
        mSettings.staggerOffset = motion.staggerOffset;
        mSettings.drawPath = motion.drawPath;
        // Every transform field that the constructor sets is copied, all thirteen of them.
        TransformSettings tsettings = copy.transform;
        tsettings.getClass();
        tsettings.translationX = transform.translationX;
        tsettings.translationY = transform.translationY;
        tsettings.translationZ = transform.translationZ;
        tsettings.scaleX = transform.scaleX;
        tsettings.scaleY = transform.scaleY;
        tsettings.pivotX = transform.pivotX;
        tsettings.pivotY = transform.pivotY;
        tsettings.pivotTarget = transform.pivotTarget;
        tsettings.rotationX = transform.rotationX;
        tsettings.rotationY = transform.rotationY;
        tsettings.rotationZ = transform.rotationZ;
        tsettings.applyElevation = transform.applyElevation;
        tsettings.elevation = transform.elevation;
        copy.viewId = viewId;
        return copy;
    }
}
