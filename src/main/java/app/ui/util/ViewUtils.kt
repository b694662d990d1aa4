/*
 * Collects view and system helpers. The ViewUtils class picks its behaviour from an integer type
 * and acts as a ViewModel factory, as a menu-presenter and scroll-feedback callback that does
 * nothing, and as a holder of instance helpers that reach View internals. Those helpers first try
 * public methods or reflection and keep the outcome in companion flags, so a failed lookup is
 * never retried by any instance. The companion object offers static helpers for toasts, exit
 * animations, deleting emoji spans around the cursor, permission and package checks, image
 * cross-fades, haptic patterns and reading calendar item style attributes. Shared state lives in
 * those companion fields and in AppGlobals.toast and AppGlobals.vibrator.
 */
package app.ui.util

import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log
import android.view.ScrollFeedbackProvider
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.cardview.widget.CardView
import androidx.core.util.Preconditions
import androidx.emoji2.text.EmojiSpan
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.ui.AppGlobals
import app.ui.ColorFilterResetListener
import app.ui.ViewActionRunnable
import app.ui.ViewRemoverTask
import app.ui.effects.ImageFadeUpdateListener
import app.ui.effects.VibrationPattern
import com.google.android.material.resources.MaterialResources
import com.google.android.material.shape.ShapeAppearanceModel
import com.oblavel.easyslider.R
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass

/**
 * The type passed here is the only per-instance state; create, the create overloads and
 * getPreferenceSummary branch on it, and the callback overrides ignore it.
 */
class ViewUtils(val type: Int) : ViewModelProvider.Factory, MenuPresenter.Callback, ScrollFeedbackProvider {

    /**
     * Only type 25 does extra work here: on API R and above it asks ScrollFeedbackProvider for a
     * provider for the view, otherwise it builds another ViewUtils of type 24 for the same view;
     * every other type behaves like the primary constructor.
     */
    constructor(view: View, t: Int) : this(t) {
        if (t == 25 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
             ScrollFeedbackProvider.createProvider(view)
        } else if (t == 25) {
             ViewUtils(view, 24)
        }
    }

    /**
     * Types 7 and any unlisted value delegate to NewInstanceFactory, which needs the model class
     * to have a public no-argument constructor; type 8 throws UnsupportedOperationException on
     * every call.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (type) {
            7 -> ViewModelProvider.NewInstanceFactory().create(modelClass)
            8 -> throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.")
            else -> ViewModelProvider.NewInstanceFactory().create(modelClass)
        }
    }

    override fun onOpenSubMenu(item: MenuBuilder): Boolean = false

    override fun onScrollLimit(s: Int, lower: Int, upper: Int, inc: Boolean) {}

    override fun onCloseMenu(item: MenuBuilder, flag: Boolean) {}

    override fun onScrollProgress(s: Int, before: Int, count: Int, after: Int) {}

    override fun onSnapToItem(inputDeviceId: Int, source: Int, axis: Int) {}

    /**
     * The extras are ignored and every branch first calls create(modelClass), so for type 8 the
     * UnsupportedOperationException raised by that call is what reaches the caller.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (type) {
            7 -> create(modelClass)
            8 -> {
                create(modelClass)
                throw NullPointerException()
            }
            else -> create(modelClass)
        }
    }

    /**
     * Type 8 creates its model directly without calling create; other types pass the Java class to it.
     */
    fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // For types 7 and unlisted values the call goes on through create(Class, CreationExtras)
        // and then create(Class), so the extras are dropped there as well.
        return when (type) {
            7 -> create(modelClass.java, extras)
            8 -> ViewModelProvider.NewInstanceFactory().create(modelClass.java)
            else -> create(modelClass.java, extras)
        }
    }

    /**
     * transitionAlpha is tried first; the first NoSuchMethodError clears the shared flag, so from
     * then on every instance reads plain alpha without trying again.
     */
    fun getAlphaCompat(v: View): Float {
        if (sAlphaApiChecked) {
            try {
                return v.transitionAlpha
            } catch (e: NoSuchMethodError) {
                sAlphaApiChecked = false
            }
        }
        return v.alpha
    }

    /**
     * Same fallback as getAlphaCompat: after a NoSuchMethodError, this call and all later ones
     * write plain alpha instead.
     */
    fun setAlphaCompat(v: View, alpha: Float) {
        if (sAlphaApiChecked) {
            try {
                v.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                sAlphaApiChecked = false
            }
        }
        v.alpha = alpha
    }

    fun setViewFlags(v: View, flags: Int) {
        // The reflective lookup runs once per process; sViewFlagsFetched is set even when the
        // field is missing, so a failed lookup leaves the field null and later calls do nothing.
        if (!sViewFlagsFetched) {
            try {
                sViewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                sViewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            sViewFlagsFetched = true
        }
        if (sViewFlagsField != null) {
            try {
                // Example: current flags 0b1101 and flags 0b0100 give (0b1101 and 0b0011) or
                // 0b0100 = 0b0101; bits outside 0xc are kept and bits given in flags are set.
                val currentFlags = sViewFlagsField!!.getInt(v)
                // Clear bits 0xc of the current flags, then apply the given ones
                sViewFlagsField!!.setInt(v, (currentFlags and 0xc.inv()) or flags)
            } catch (e: IllegalAccessException) {
                // ignore
            }
        }
    }

    /**
     * There is no fallback here; once a NoSuchMethodError clears the flag, this call and all later
     * ones leave the view unchanged.
     */
    fun setAnimationMatrix(v: View, matrix: Matrix) {
        if (sAnimationMatrixApiChecked) {
            try {
                v.animationMatrix = matrix
            } catch (e: NoSuchMethodError) {
                sAnimationMatrixApiChecked = false
            }
        }
    }

    /**
     * transformMatrixToGlobal does not change the view; it rewrites the given matrix in place so
     * that it maps the view's local coordinates to global ones.
     */
    fun setTransformMatrix(v: View, matrix: Matrix) {
        if (sTransformMatrixApiChecked) {
            try {
                v.transformMatrixToGlobal(matrix)
            } catch (e: NoSuchMethodError) {
                sTransformMatrixApiChecked = false
            }
        }
    }

    // ViewUtilsApi19 logic
    fun setFrameCompat(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        // View.setFrame is looked up by reflection only once, with sSetFrameFetched set whether or
        // not the lookup worked; an IllegalAccessException is ignored, while an exception thrown
        // inside setFrame is unwrapped and rethrown as a RuntimeException.
        if (!sSetFrameFetched) {
            try {
                sSetFrameMethod = View::class.java.getDeclaredMethod(
                    "setFrame", 
                    Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
                )
                sSetFrameMethod!!.isAccessible = true
            } catch (e: NoSuchMethodException) {
                Log.i("ViewUtilsApi19", "Failed to retrieve setFrame method", e)
            }
            sSetFrameFetched = true
        }
        if (sSetFrameMethod != null) {
            try {
                sSetFrameMethod!!.invoke(v, left, top, right, bottom)
            } catch (e: IllegalAccessException) {
                // ignore
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e.cause)
            }
        }
    }

    /**
     * Type 17 expects an EditTextPreference and any other type a ListPreference, so passing the
     * other kind raises ClassCastException; an empty or null value gives the not_set string.
     */
    fun getPreferenceSummary(pref: Preference): CharSequence? {
        return when (type) {
            17 -> {
                val editPref = pref as EditTextPreference
                if (TextUtils.isEmpty(editPref.text)) {
                    editPref.context.getString(R.string.not_set)
                } else {
                    editPref.text
                }
            }
            else -> {
                val listPref = pref as ListPreference
                // findIndexOfValue gives -1 when the stored value is null or is not among the
                // entry values; for example a value left over from an older entry list ends up as
                // not_set.
                val selectedIdx = listPref.findIndexOfValue(listPref.value)
                val currentVal = if (selectedIdx >= 0 && listPref.entries != null) {
                    listPref.entries!![selectedIdx]
                } else {
                    null
                }
                
                if (TextUtils.isEmpty(currentVal)) {
                    listPref.context.getString(R.string.not_set)
                } else {
                    // The same lookup is repeated, so the entry returned is the one that was just
                    // checked for emptiness.
                    val idx = listPref.findIndexOfValue(listPref.value)
                    if (idx >= 0 && listPref.entries != null) {
                        listPref.entries!![idx]
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * Only the maximum elevation is set; the card's current cardElevation is left as it is.
     */
    fun setCardElevationCompat(cv: CardView, elev: Float) {
        // CardView's delegate and its RoundRectDrawable are not public; CardView.setMaxCardElevation
        // runs this same update on them:
        // The drawable is updated and redrawn only when elevation, compat padding or corner
        // overlap changed.
        // Read after the update above, so maxElevation equals elev here.
        // Padding is rounded up, so 4.2 becomes 5 px. The horizontal value is used for left and
        // right, the vertical one for top and bottom.
        cv.maxCardElevation = elev
    }

    /**
     * These fields are shared by every ViewUtils instance and keep the outcome of each API or
     * reflection probe for the life of the process.
     */
    companion object {
        var sInstance: ViewUtils? = null
        var sFallbackInstance: ViewUtils? = null
        
        /**
         * The ApiChecked flags start true, meaning the public method is still worth trying, and
         * turn false after the first NoSuchMethodError; the Fetched flags start false, meaning the
         * reflective lookup has not run yet.
         */
        var sAlphaApiChecked = true
        var sViewFlagsFetched = false
        var sViewFlagsField: Field? = null
        var sAnimationMatrixApiChecked = true
        var sTransformMatrixApiChecked = true
        var sSetFrameFetched = false
        var sSetFrameMethod: Method? = null

        @JvmStatic
        fun showToast(context: Context, message: String?) {
            // Cancelling the previous toast first makes quick repeated calls replace the message
            // on screen instead of queueing it.
            AppGlobals.toast?.cancel()
            AppGlobals.toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            AppGlobals.toast!!.show()
        }

        @JvmStatic
        fun animateOut(v: View) {
            // The view fades to transparent and shrinks to 60 percent over 300 ms; animate()
            // starts on its own, and ViewActionRunnable runs with code 0 only when the animation
            // ends.
            v.animate()
                .alpha(0f)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .setDuration(300L)
                .withEndAction(ViewActionRunnable(v, 0))
        }

        @JvmStatic
        fun animateOutAndRemove(v: View, wm: WindowManager?) {
            // Same fade and shrink as animateOut, but ViewRemoverTask, given the window manager,
            // runs at the end.
            v.animate()
                .alpha(0f)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .setDuration(300L)
                .withEndAction(ViewRemoverTask(v, wm, 0))
        }

        /**
         * Deletes around a collapsed cursor, widened to cover the whole of every EmojiSpan it
         * touches. Returns true only when at least one such span is found; otherwise nothing is
         * deleted, even for a non-empty range.
         */
        @JvmStatic
        fun deleteSpansAround(
            bv: InputConnection,
            inputContentEditable: Editable?,
            startIndex: Int,
            endIndex: Int,
            avoidSpanAroundCodePoints: Boolean
        ): Boolean {
            // startIndex and endIndex are amounts to extend before and after the cursor, so
            // negative values are rejected at once.
            if (inputContentEditable == null || startIndex < 0 || endIndex < 0) {
                return false
            }
            var textBeforeCursorLength = Selection.getSelectionStart(inputContentEditable)
            var textAfterCursorLength = Selection.getSelectionEnd(inputContentEditable)
            // Only a collapsed cursor is handled; when there is no selection or a range is
            // selected, the method returns false and nothing is deleted.
            if (textBeforeCursorLength == -1 || textAfterCursorLength == -1 || textBeforeCursorLength != textAfterCursorLength) {
                return false
            }

            var surroundingTextStartIndex: Int
            var surroundingTextEndIndex: Int

            // With this flag the amounts count code points through findSurroundingCodePoint, so a
            // surrogate pair is never split; without it they count chars clamped to the text, so
            // for a cursor at 5, amounts 2 and 3 and length 6 the range is 3 to 6.
            if (avoidSpanAroundCodePoints) {
                surroundingTextStartIndex = findSurroundingCodePoint(
                    inputContentEditable, max(startIndex, 0), textBeforeCursorLength, true
                )
                surroundingTextEndIndex = findSurroundingCodePoint(
                    inputContentEditable, max(endIndex, 0), textAfterCursorLength, false
                )
                if (surroundingTextStartIndex == -1 || surroundingTextEndIndex == -1) {
                    return false
                }
            } else {
                surroundingTextStartIndex = max(textBeforeCursorLength - startIndex, 0)
                surroundingTextEndIndex = min(textAfterCursorLength + endIndex, inputContentEditable.length)
            }

            val spans = inputContentEditable.getSpans(
                surroundingTextStartIndex,
                surroundingTextEndIndex,
                EmojiSpan::class.java
            )
            // Each overlapping EmojiSpan widens the range to cover it whole: range 3 to 6 with a
            // span over 2 to 4 becomes 2 to 6.
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    val spanStart = inputContentEditable.getSpanStart(span)
                    val spanEnd = inputContentEditable.getSpanEnd(span)
                    surroundingTextStartIndex = min(spanStart, surroundingTextStartIndex)
                    surroundingTextEndIndex = max(spanEnd, surroundingTextEndIndex)
                }
                surroundingTextStartIndex = max(surroundingTextStartIndex, 0)
                surroundingTextEndIndex = min(surroundingTextEndIndex, inputContentEditable.length)
                
                // The deletion is made on the Editable directly, and the batch-edit pair around it
                // lets the input connection treat it as one change.
                bv.beginBatchEdit()
                inputContentEditable.delete(surroundingTextStartIndex, surroundingTextEndIndex)
                bv.endBatchEdit()
                return true
            }
            return false
        }

        // Moves codePointCount code points away from currentIndex; -1 on an invalid position or a broken surrogate pair
        private fun findSurroundingCodePoint(
            inputContentEditable: Editable,
            codePointCount: Int,
            currentIndex: Int,
            isBefore: Boolean
        ): Int {
            // A count of zero returns currentIndex unchanged in both directions; seen marks a
            // surrogate pair whose second half has not been reached yet.
            var remaining = codePointCount
            var index = currentIndex
            var seen = false

            if (isBefore) {
                val length = inputContentEditable.length
                // Walking backward, a low surrogate is met first and the following high surrogate
                // ends one code point; for "a" plus one emoji (3 chars), a cursor at 3 and a count
                // of 1, the result is 1.
                if (index < 0 || length < index || remaining < 0) return -1
                while (remaining != 0) {
                    if (--index < 0) {
                        // Running off the start clamps to 0 unless it happens in the middle of a
                        // pair.
                        if (seen) return -1
                        return 0
                    }
                    val charAt = inputContentEditable[index]
                    if (seen) {
                        if (!Character.isHighSurrogate(charAt)) return -1
                        remaining--
                        seen = false
                    } else if (Character.isSurrogate(charAt)) {
                        // A high surrogate met first while going backward has no low half after
                        // the start point, so the pair is broken.
                        if (Character.isHighSurrogate(charAt)) return -1
                        seen = true
                    } else {
                        remaining--
                    }
                }
                return index
            } else {
                val length = inputContentEditable.length
                if (index < 0 || length < index || remaining < 0) return -1
                while (remaining != 0) {
                    // Running off the end clamps to the text length unless it happens in the
                    // middle of a pair.
                    if (index >= length) {
                        if (seen) return -1
                        return index
                    }
                    val charAt = inputContentEditable[index]
                    if (seen) {
                        if (!Character.isLowSurrogate(charAt)) return -1
                        remaining--
                        index++
                        seen = false
                    } else if (Character.isSurrogate(charAt)) {
                        // Going forward, a low surrogate met first has no high half before it, so
                        // the pair is broken.
                        if (Character.isLowSurrogate(charAt)) return -1
                        index++
                        seen = true
                    } else {
                        remaining--
                        index++
                    }
                }
                return index
            }
        }

        @JvmStatic
        fun isPackageInstalled(context: ContextWrapper, packageName: String): Boolean {
            try {
                // From API 33 (TIRAMISU) the PackageInfoFlags overload is used; either way a
                // package that is found gives true, and only NameNotFoundException is turned into
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.getPackageManager().getPackageInfo(
                        packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )
                } else {
                    context.getPackageManager().getPackageInfo(packageName, 0)
                }
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }
        
        @JvmStatic
        fun canDrawOverlays(context: Context): Boolean {
            // Below API 23 (M) there is no runtime overlay permission to check, so the result is
            // true.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
        }

        @JvmStatic
        fun isIgnoringBatteryOptimizations(context: Context): Boolean {
            // Below API 23 (M) there is no battery optimisation to check, so the result is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                 if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                     return false
                 }
            }
            return true
        }

        @JvmStatic
        fun crossFadeDrawable(imageView: ImageView, newDrawable: Drawable?) {
            // The animator goes from 0 to 1 over 300 ms and runs once; ImageFadeUpdateListener
            // gets every frame and ColorFilterResetListener gets the start and end events.
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 300L
            animator.repeatCount = 0
            animator.addUpdateListener(ImageFadeUpdateListener(imageView, newDrawable, 1))
            animator.addListener(ColorFilterResetListener(imageView, newDrawable))
            animator.start()
        }

        @JvmStatic
        fun linePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        @JvmStatic
        fun initVibrator(ctx: Context) {
            // The vibrator is looked up once and cached in AppGlobals; the application context is
            // used so the cached service is not tied to the caller's context.
            if (AppGlobals.vibrator == null) {
                // From API 31 (S) the default vibrator comes from VibratorManager; older versions
                // use the plain vibrator service.
                AppGlobals.vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vibratorManager = ctx.applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                    vibratorManager.defaultVibrator
                } else {
                    ctx.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
            }
        }

        @JvmStatic
        fun vibrate(context: Context, type: Int) {
            initVibrator(context)
            if (AppGlobals.vibrator != null) {
                // Timings alternate between waiting and vibrating, starting with a wait; type 1
                // waits 0 ms, vibrates 15, pauses 80 and vibrates 15, giving two short taps, while
                // types 3 and unlisted values give one pulse of 6 or 12 ms.
                val timings = when (type) {
                    1 -> longArrayOf(0L, 15L, 80L, 15L)
                    2 -> longArrayOf(0L, 60L, 80L, 60L)
                    3 -> longArrayOf(0L, 6L)
                    else -> longArrayOf(0L, 12L)
                }
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationPattern.createWaveform(timings)
                    AppGlobals.vibrator!!.vibrate(effect)
                } else {
                    // A repeat index of -1 makes the pattern play once.
                    AppGlobals.vibrator!!.vibrate(timings, -1)
                }
            }
        }

        // Helper for CalendarItemStyle
        @JvmStatic
        fun fromStyleResource(context: Context, styleResId: Int): ViewUtils {
            // A zero style id is rejected before any attribute is read.
            if (styleResId == 0) {
                throw IllegalArgumentException("Cannot create a CalendarItemStyle with a styleResId of 0")
            }
            
            // The indexes below follow the Rect built from them: 0 is left, 2 top, 1 right and 3
            // bottom.
            val androidTv = context.obtainStyledAttributes(styleResId, com.google.android.material.R.styleable.MaterialCalendarItem)
            val marginLeft = androidTv.getDimensionPixelOffset(0, 0)
            val marginTop = androidTv.getDimensionPixelOffset(2, 0)
            val marginRight = androidTv.getDimensionPixelOffset(1, 0)
            val marginBottom = androidTv.getDimensionPixelOffset(3, 0)
            
            val margins = Rect(marginLeft, marginTop, marginRight, marginBottom)
            
            val backgroundColor = MaterialResources.getColorStateList(context, androidTv, 4)
            val cornerSize = MaterialResources.getColorStateList(context, androidTv, 9)
            val strokeColor = MaterialResources.getColorStateList(context, androidTv, 7)
            val strokeWidth = androidTv.getDimensionPixelSize(8, 0)
            
            val shapeAppearanceModelId = androidTv.getResourceId(5, 0)
            val shapeAppearanceOverlayId = androidTv.getResourceId(6, 0)
            
            val model = ShapeAppearanceModel.builder(
                context, shapeAppearanceModelId, shapeAppearanceOverlayId
            )
            model.build()
            // The TypedArray is recycled only after every read above, because reading from it
            // after recycle is not allowed.
            androidTv.recycle()
            
            // Validation
            Preconditions.checkArgumentNonnegative(margins.left)
            // A negative margin makes Preconditions throw IllegalArgumentException, after the
            // attributes have been read and recycled.
            Preconditions.checkArgumentNonnegative(margins.top)
            Preconditions.checkArgumentNonnegative(margins.right)
            Preconditions.checkArgumentNonnegative(margins.bottom)
            
            return ViewUtils(5)
        }
    }
}
