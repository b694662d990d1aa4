/*
 * Builds a MaterialButton's background and keeps it in step with this helper's fields.
 * rebuildBackground reads the public fields and installs a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable: a transparent surface-stroke shape under the
 * tinted main shape, plus a separate shape drawable as the ripple mask. getShapeLayer walks that
 * structure back to either shape, and updatePadding, updateShapeAppearance and updateStrokeColors
 * use it to change the live drawables or rebuild them. Callers set the fields first; before any
 * rebuild getShapeLayer returns null and the in-place updates do nothing.
 */
package button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import app.ui.PreferenceCommitHandler;

import com.google.android.material.button.MaterialButton;
import com.oblavel.easyslider.R;

import util.MaterialShapeDrawableState;
import util.MaterialShapeDrawable;
import util.Shapeable;
import util.ShapeAppearanceModel;
import util.ShapeAppearanceOverride;
import overlay.ShapeAppearanceOverlay;
import theme.ContextUtilsKt;
import ripple.DialogAction;

public final class MaterialButtonHelper {
    public ColorStateList backgroundTintList;
    public PorterDuff.Mode backgroundTintMode;
    public final MaterialButton button;
    public int cornerRadius;
    public int elevation;
    public ColorStateList rippleColor;
    /**
     * Set only by rebuildBackground in this class; its content-and-mask layout is what
     * getShapeLayer and updateShapeAppearance expect.
     */
    public RippleDrawable rippleDrawable;
    /**
     * Mask shape of the ripple, tinted opaque white so that only its outline limits where the
     * ripple draws.
     */
    public MaterialShapeDrawable rippleMask;
    public ShapeAppearanceModel shapeAppearance;
    public ShapeAppearanceOverride shapeAppearanceOverride;
    public ShapeAppearanceOverlay shapeAppearanceOverlay;
    public int strokeWidth;
    public PreferenceCommitHandler transformer;
    /**
     * When true the surface layer's stroke uses the theme's colorSurface; when false it is fully
     * transparent.
     */
    public boolean useSurfaceColor = false;
    /**
     * When true, updatePadding and the pre-API-23 path of updateShapeAppearance leave the
     * background alone instead of rebuilding it.
     */
    public boolean isBackgroundOverridden = false;
    public ColorStateList strokeColor;
    public boolean strokeEnabled = false;
    public boolean isUpdatePending;
    public boolean isShapeAppearanceEnabled = true;
    /**
     * Insets applied around the layered shapes by the InsetDrawable; the top and bottom ones also
     * shift the button's padding in updatePadding.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    // Layer 0 of the inset layer list is the surface stroke layer, layer 1 the main background.
    public final MaterialShapeDrawable getShapeLayer(boolean surface) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        // Returns null until a ripple drawable exists; otherwise ripple layer 0 is the
        // InsetDrawable content built by rebuildBackground, and the casts below rely on that
        // structure.
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    /**
     * Changes the top and bottom insets and shifts the button's padding by the same difference, so
     * the content keeps its distance from the drawn shape. Example: top padding 20, old insetTop 6
     * and new insetTop 10 give top padding 20 + 10 - 6 = 24.
     */
    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        View view = this.button;
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int paddingBottom = view.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        // The rebuild has to come after the fields change, because the InsetDrawable takes its
        // insets when it is constructed.
        if (!this.isBackgroundOverridden) {
            rebuildBackground();
        }
        // Uses the padding read before the rebuild, so the result depends only on the old padding
        // and the inset change.
        view.setPaddingRelative(paddingStart, paddingTop + newInsetTop - oldInsetTop, paddingEnd, paddingBottom + newInsetBottom - oldInsetBottom);
    }

    /**
     * Creates all three shape drawables fresh from shapeAppearance with the optional override and
     * overlay, so any earlier in-place changes to the old drawables are discarded.
     */
    public final void rebuildBackground() {
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        ShapeAppearanceOverride shapeAppearanceOverride = this.shapeAppearanceOverride;
        if (shapeAppearanceOverride != null) {
            materialShapeDrawable.setShapeAppearanceOverride(shapeAppearanceOverride);
        }
        ShapeAppearanceOverlay shapeAppearanceOverlay = this.shapeAppearanceOverlay;
        if (shapeAppearanceOverlay != null) {
            materialShapeDrawable.setShapeAppearanceOverlay(shapeAppearanceOverlay);
        }
        PreferenceCommitHandler preferenceCommitHandler = this.transformer;
        if (preferenceCommitHandler != null) {
            materialShapeDrawable.transformer = preferenceCommitHandler;
        }
        MaterialButton materialButton = this.button;
        // The main shape gets the elevation overlay, the background tint, the tint mode when one
        // is set, and the configured stroke.
        materialShapeDrawable.initializeElevationOverlay(materialButton.getContext());
        materialShapeDrawable.setTintList(this.backgroundTintList);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            materialShapeDrawable.setTintMode(mode);
        }
        float width = this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        MaterialShapeDrawableState materialShapeDrawableState = materialShapeDrawable.drawableState;
        materialShapeDrawableState.strokeWidth = width;
        materialShapeDrawable.invalidateSelf();
        // Stroke colors are compared by reference; onStateChange then re-resolves the new list
        // against the drawable's current state.
        if (materialShapeDrawableState.strokeColor != colorStateList) {
            materialShapeDrawableState.strokeColor = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(this.shapeAppearance);
        ShapeAppearanceOverride shapeAppearanceOverride2 = this.shapeAppearanceOverride;
        if (shapeAppearanceOverride2 != null) {
            materialShapeDrawable2.setShapeAppearanceOverride(shapeAppearanceOverride2);
        }
        ShapeAppearanceOverlay shapeAppearanceOverlay2 = this.shapeAppearanceOverlay;
        if (shapeAppearanceOverlay2 != null) {
            materialShapeDrawable2.setShapeAppearanceOverlay(shapeAppearanceOverlay2);
        }
        // Tint 0 makes the surface layer's fill transparent, so it contributes only its stroke,
        // drawn at the same width as the main stroke.
        materialShapeDrawable2.setTint(0);
        float surfaceWidth = this.strokeWidth;
        int surfaceColor = this.useSurfaceColor ? ContextUtilsKt.resolveColor(materialButton, R.attr.colorSurface) : 0;
        MaterialShapeDrawableState materialShapeDrawableState2 = materialShapeDrawable2.drawableState;
        materialShapeDrawableState2.strokeWidth = surfaceWidth;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList valueOf = ColorStateList.valueOf(surfaceColor);
        if (materialShapeDrawableState2.strokeColor != valueOf) {
            materialShapeDrawableState2.strokeColor = valueOf;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        MaterialShapeDrawable materialShapeDrawable3 = new MaterialShapeDrawable(this.shapeAppearance);
        this.rippleMask = materialShapeDrawable3;
        ShapeAppearanceOverride shapeAppearanceOverride3 = this.shapeAppearanceOverride;
        if (shapeAppearanceOverride3 != null) {
            materialShapeDrawable3.setShapeAppearanceOverride(shapeAppearanceOverride3);
        }
        ShapeAppearanceOverlay shapeAppearanceOverlay3 = this.shapeAppearanceOverlay;
        if (shapeAppearanceOverlay3 != null) {
            this.rippleMask.setShapeAppearanceOverlay(shapeAppearanceOverlay3);
        }
        this.rippleMask.setTint(-1);
        ColorStateList sanitizeColor = DialogAction.sanitizeColor(this.rippleColor);
        // The surface layer comes first and the main shape second. getShapeLayer reads index 0 as
        // the surface layer and index 1 as the main one, so swapping them would swap what the
        // update methods change.
        Drawable[] drawableArr = {materialShapeDrawable2, materialShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        // Only the content is inset; the mask is passed to the ripple without insets.
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, top, right, bottom);
        MaterialShapeDrawable materialShapeDrawable4 = this.rippleMask;
        this.rippleDrawable = new RippleDrawable(sanitizeColor, insetDrawable, materialShapeDrawable4);
        materialButton.setInternalBackground(this.rippleDrawable);
        // Elevation and the button's current drawable state are applied after installing, so a
        // pressed or disabled button shows the right colors at once.
        MaterialShapeDrawable shapeLayer = getShapeLayer(false);
        if (shapeLayer != null) {
            shapeLayer.setElevation(this.elevation);
            shapeLayer.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Pushes shapeAppearance, override and overlay into the live drawables: the main and surface
     * layers first, then the ripple mask. On the two layers an override, when set, replaces the
     * model, whereas the mask always receives the model and then the override on top.
     */
    public final void updateShapeAppearance() {
        Shapeable shapeLayer;
        // Below API 23 the whole background is rebuilt instead of updated in place.
        if (Build.VERSION.SDK_INT < 23 && !this.isBackgroundOverridden) {
            View view = this.button;
            int paddingStart = view.getPaddingStart();
            int paddingTop = view.getPaddingTop();
            int paddingEnd = view.getPaddingEnd();
            int paddingBottom = view.getPaddingBottom();
            // Padding is read before the rebuild and restored after it, so this path leaves the
            // button's padding as it was.
            rebuildBackground();
            view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            return;
        }
        MaterialShapeDrawable shapeLayer2 = getShapeLayer(false);
        if (shapeLayer2 != null) {
            ShapeAppearanceOverride shapeAppearanceOverride = this.shapeAppearanceOverride;
            if (shapeAppearanceOverride != null) {
                shapeLayer2.setShapeAppearanceOverride(shapeAppearanceOverride);
            } else {
                shapeLayer2.setShapeAppearanceModel(this.shapeAppearance);
            }
            ShapeAppearanceOverlay shapeAppearanceOverlay = this.shapeAppearanceOverlay;
            if (shapeAppearanceOverlay != null) {
                shapeLayer2.setShapeAppearanceOverlay(shapeAppearanceOverlay);
            }
        }
        MaterialShapeDrawable shapeLayer3 = getShapeLayer(true);
        if (shapeLayer3 != null) {
            ShapeAppearanceOverride shapeAppearanceOverride2 = this.shapeAppearanceOverride;
            if (shapeAppearanceOverride2 != null) {
                shapeLayer3.setShapeAppearanceOverride(shapeAppearanceOverride2);
            } else {
                shapeLayer3.setShapeAppearanceModel(this.shapeAppearance);
            }
            ShapeAppearanceOverlay shapeAppearanceOverlay2 = this.shapeAppearanceOverlay;
            if (shapeAppearanceOverlay2 != null) {
                shapeLayer3.setShapeAppearanceOverlay(shapeAppearanceOverlay2);
            }
        }
        // The ripple mask is the last layer of the ripple drawable.
        LayerDrawable layerDrawable = this.rippleDrawable;
        // Fewer than two layers means no mask is looked up. With the two layers rebuildBackground
        // creates, index 1 is the mask; when more than two layers exist, index 2 is used instead.
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            shapeLayer = null;
        } else if (this.rippleDrawable.getNumberOfLayers() > 2) {
            shapeLayer = (Shapeable) this.rippleDrawable.getDrawable(2);
        } else {
            shapeLayer = (Shapeable) this.rippleDrawable.getDrawable(1);
        }
        if (shapeLayer != null) {
            shapeLayer.setShapeAppearanceModel(this.shapeAppearance);
            // Override and overlay are set only when the mask is a MaterialShapeDrawable; any
            // other Shapeable mask receives just the model.
            if (shapeLayer instanceof MaterialShapeDrawable) {
                MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) shapeLayer;
                ShapeAppearanceOverride shapeAppearanceOverride3 = this.shapeAppearanceOverride;
                if (shapeAppearanceOverride3 != null) {
                    materialShapeDrawable.setShapeAppearanceOverride(shapeAppearanceOverride3);
                }
                ShapeAppearanceOverlay shapeAppearanceOverlay3 = this.shapeAppearanceOverlay;
                if (shapeAppearanceOverlay3 != null) {
                    materialShapeDrawable.setShapeAppearanceOverlay(shapeAppearanceOverlay3);
                }
            }
        }
    }

    /**
     * Re-applies strokeWidth and strokeColor to the main layer, and the surface stroke to the
     * surface layer, without rebuilding anything. Before the first rebuild both lookups return
     * null and nothing changes. The surface layer is updated only when the main layer exists.
     */
    public final void updateStrokeColors() {
        MaterialShapeDrawable shapeLayer = getShapeLayer(false);
        MaterialShapeDrawable shapeLayer2 = getShapeLayer(true);
        if (shapeLayer != null) {
            float width = this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            MaterialShapeDrawableState materialShapeDrawableState = shapeLayer.drawableState;
            materialShapeDrawableState.strokeWidth = width;
            shapeLayer.invalidateSelf();
            if (materialShapeDrawableState.strokeColor != colorStateList) {
                materialShapeDrawableState.strokeColor = colorStateList;
                shapeLayer.onStateChange(shapeLayer.getState());
            }
            if (shapeLayer2 != null) {
                float surfaceWidth = this.strokeWidth;
                // colorSurface is resolved anew from the button's theme on each call, or left
                // fully transparent when useSurfaceColor is false.
                int surfaceColor = this.useSurfaceColor ? ContextUtilsKt.resolveColor(this.button, R.attr.colorSurface) : 0;
                MaterialShapeDrawableState materialShapeDrawableState2 = shapeLayer2.drawableState;
                materialShapeDrawableState2.strokeWidth = surfaceWidth;
                shapeLayer2.invalidateSelf();
                ColorStateList valueOf = ColorStateList.valueOf(surfaceColor);
                if (materialShapeDrawableState2.strokeColor != valueOf) {
                    materialShapeDrawableState2.strokeColor = valueOf;
                    shapeLayer2.onStateChange(shapeLayer2.getState());
                }
            }
        }
    }
}
