/*
 * Animator listener that removes the color filter from an image view, and from an optional
 * drawable, once the animation ends or is cancelled. The start and repeat callbacks only check
 * that the animator is not null.
 */
package app.ui;

import android.animation.Animator;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ColorFilterResetListener implements Animator.AnimatorListener {
    public final ImageView imageView;

    /**
     * May be null; then only the image view's filter is reset.
     */
    public final Drawable drawable;

    public ColorFilterResetListener(ImageView imageView, Drawable drawable) {
        this.imageView = imageView;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel resets the filters exactly as end does, so they are cleared whichever way the
        // animation stops.
        Intrinsics.checkNotNullParameter(animator, "animation");
        Vibrator vibrator = AppGlobals.vibrator;
        this.imageView.setColorFilter((ColorFilter) null);
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        Vibrator vibrator = AppGlobals.vibrator;
        this.imageView.setColorFilter((ColorFilter) null);
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }
}
