/*
 * Applies each animation frame according to kind. Kind 0 sets a ShapeDrawable's paint color to the
 * animated Int and redraws it. Kind 1 invalidates the parent of the view given to the secondary
 * constructor. Any other kind sets the target view's alpha to the animated Float.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.drawable.ShapeDrawable
import android.view.View
import androidx.core.view.ViewPropertyAnimatorUpdateListener

class SliderAnimationListener(val kind: Int, val target: Any) : ValueAnimator.AnimatorUpdateListener {

    private var view: View? = null

    constructor(target: ViewPropertyAnimatorUpdateListener, view: View) : this(1, target) {
        this.view = view
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val drawable = target as ShapeDrawable
                // The animator must produce Int values here and Float values in the default
                // branch, or the cast throws.
                drawable.paint?.color = animator.animatedValue as Int
                drawable.invalidateSelf()
            }
            1 -> (view!!.parent as View)
                .invalidate()
            else -> {
                val value = animator.animatedValue as Float
                (target as View).alpha = value
            }
        }
    }
}
