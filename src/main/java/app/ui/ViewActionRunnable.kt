/*
 * Runs one view action, chosen by kind, when posted. Kind 0 hides the view and resets its alpha
 * and scale. Kind 1 hides it, drops its click listener and schedules kind 2 on the main looper 300
 * ms later. Kind 2 removes the view from its parent. Kind 3 only stops its animation, and any
 * other kind asks the input method to show the keyboard for the view.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

class ViewActionRunnable(val view: View, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                view.clearAnimation()
                // INVISIBLE keeps the view's layout space, unlike GONE in kind 1. The resets let
                // it reappear at full size and opacity.
                view.visibility = View.INVISIBLE
                view.alpha = 1.0f
                view.scaleX = 1.0f
                view.scaleY = 1.0f
            }
            1 -> {
                view.clearAnimation()
                view.setOnClickListener(null)
                view.visibility = View.GONE
                Handler(Looper.getMainLooper()).postDelayed(
                    ViewActionRunnable(
                        view,
                        2
                    ), 300.toLong()
                )
            }
            // Any exception during removal is caught and ignored, and a view with no parent is
            // left alone.
            2 -> try {
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }
            } catch (e: Exception) {
            }
            3 -> view.clearAnimation()
            else -> {
                (ContextCompat.getSystemService(
                    view.context,
                    InputMethodManager::class.java
                ) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
