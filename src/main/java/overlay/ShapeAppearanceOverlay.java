package overlay;

/**
 * The corner spring MaterialButtonHelper would hand to its shape drawables. Material 1.9's
 * MaterialShapeDrawable takes no corner spring, so nothing reads it.
 */
public final class ShapeAppearanceOverlay {
}
