package app.ui

import android.animation.ValueAnimator
import android.graphics.drawable.ShapeDrawable
import android.view.View

/**
 * kind picks the update: 0 recolours a ShapeDrawable from an Int, 1 redraws a parent view, any
 * other kind sets alpha from a Float.
 */
class SliderAnimationListener(val kind: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {

    constructor(target: a2.d_2, view: View) : this(1, target)

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val drawable = target as ShapeDrawable
                drawable.paint?.color = animator.animatedValue as Int
                // Changing the paint alone does not redraw the drawable.
                drawable.invalidateSelf()
            }
            1 -> (((target as a2.d_2).b as i.p0_2).l.parent as View)
                .invalidate()
            else -> {
                val value = animator.animatedValue as Float
                (target as y2.k_2).d.alpha = value
            }
        }
    }
}
