package util;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * A shape that MaterialButtonHelper sets in place of its base shape model when present. Material
 * 1.9 has no state-list shape model, so this is a plain ShapeAppearanceModel.
 */
public class ShapeAppearanceOverride extends ShapeAppearanceModel {
}
