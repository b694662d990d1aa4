/*
 * Keeps one drawable and one color, and both end and cancel set that color as the tint, so the
 * drawable finishes with it however the animation stops. Start and repeat only check the argument
 * for null.
 */
package app.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

/** Animator listener that restores the drawable's tint when the animation ends or is cancelled. */
public final class TintAnimatorListener implements Animator.AnimatorListener {
  public final Drawable drawable;
  /**
   * A color int passed unchanged to setTint.
   */
  public final int tint;

  public TintAnimatorListener(Drawable drawable, int tint) {
    this.drawable = drawable;
    this.tint = tint;
  }

  @Override public final void onAnimationCancel(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
    drawable.setTint(tint);
  }
  @Override public final void onAnimationEnd(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
    drawable.setTint(tint);
  }
  @Override public final void onAnimationRepeat(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }
  @Override public final void onAnimationStart(Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }
}
