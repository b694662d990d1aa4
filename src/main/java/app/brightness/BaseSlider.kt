/*
 * Abstract base for an on-screen slider that builds its own view tree, maps drag and tap positions
 * to a level, and pushes that level to a subsystem through the abstract hooks canChange,
 * tryChange, getCurrentValue, getMaxValue, isActive, applyValue and prepareSpace. The constructor
 * derives thumb, margin and marker sizes from the smaller display side, and setScale later
 * rescales the mutable sizes. buildLayout assigns the view fields that the positioning methods
 * dereference with !!, so it has to run before them. OverlayShowingService.overlayPosition "top"
 * or "bottom" lays the slider along X, any other value along Y, and invertDirection flips the
 * direction. setProgress and dragTo share warningShown so a shortfall warning is shown once until
 * a level is reached again.
 */
package app.brightness

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v4.media.session.ContextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.ui.MessageType
import app.ui.TintAnimatorListener
import app.ui.util.ViewUtils
import com.oblavel.easyslider.OverlayShowingService
import com.oblavel.easyslider.R
import app.util.createIconDrawable
import widget.PercentView

/**
 * compact selects icon mode, where track, thumb and percent text start hidden or are not built,
 * and doubled makes length twice baseLength and centres the thumb.
 */
abstract class BaseSlider(
    val hostContext: Context,
    val contextLocale: Context,
    baseLengthIn: Int,
    crossSizeIn: Int,
    compact: Boolean,
    doubled: Boolean,
) : SizeProvider {
    /**
     * When true, buildLayout hides the track container and thumb, skips markers and percent text,
     * and gives the icon its own drawable.
     */
    val isCompact: Boolean
    /**
     * When true, length is doubled, computeOffset centres on max / 2, buildLayout calls
     * updatePosition, and updatePosition skips the canChange check.
     */
    val isDoubled: Boolean

    /**
     * Colour resource: handleTap reads it with ContextCompat.getColor, and buildLayout passes it
     * to createIconDrawable in compact mode; zero means no icon drawable is made.
     */
    @JvmField
    var iconRes = 0
    /**
     * Duration for the shortfall warning in setProgress and dragTo and for notifyLimit's message
     * after turning on; zero disables the shortfall warning and notifyLimit's message.
     */
    @JvmField
    var warnDuration = 0
    /**
     * Duration notifyLimit uses when the setting was active before the toggle; zero suppresses
     * that method's message.
     */
    @JvmField
    var warnDurationAlt = 0
    /**
     * Zero skips the background view; otherwise buildLayout casts its drawable to
     * GradientDrawable, so the resource must produce one.
     */
    @JvmField
    var backgroundRes = 0
    /**
     * Colour resource for the thumb outline stroke.
     */
    @JvmField
    var strokeRes = 0
    /**
     * buildLayout casts the track background to GradientDrawable and sets its orientation, so this
     * resource must produce one.
     */
    @JvmField
    var trackBgRes = 0
    /**
     * updateIcon shows this image when isActive() is true and inactiveIconRes otherwise;
     * buildLayout uses inactiveIconRes as the starting image when it is nonzero.
     */
    @JvmField
    var activeIconRes = 0
    @JvmField
    var inactiveIconRes = 0
    /**
     * String for the warning shown when getCurrentValue() reads back lower than the requested
     * level; zero disables that warning.
     */
    var warnTextRes = 0
    /**
     * Message for notifyLimit when the setting was active before the toggle; warnTextResB is used
     * when it was inactive. Both must be nonzero.
     */
    @JvmField
    var warnTextResA = 0
    @JvmField
    var warnTextResB = 0

    /**
     * Level in percent of the first marker, drawn only when above zero and not compact; with
     * length 400 and 25 it sits at offset 400 * 75 / 100 = 300.
     */
    @JvmField
    var markerPercent = 0f
    /**
     * Second marker is drawn only below 100 and not compact, using the same offset formula as
     * markerPercent.
     */
    @JvmField
    var markerLimitU = 100f
    /**
     * Third marker, drawn below 100 and not compact, in blue_light at alpha 0; the default of 55
     * places it at 45% of length.
     */
    @JvmField
    var markerLimitV = 55f
    /**
     * Colour resource for the first and second markers only.
     */
    @JvmField
    var lineColorRes = R.color.gray2
    /**
     * Unscaled stroke width; setScale multiplies it by the scale into strokeWidth, with a floor of
     * 1.
     */
    @JvmField
    var baseWidth = 1
    /**
     * Read as dp for the thumb stroke and subtracted as pixels from the track container's size.
     */
    @JvmField
    var strokeWidth = 1

    // main slider views
    var iconDrawable: Drawable? = null
    var rootLayout: RelativeLayout? = null
    var trackView: ImageView? = null
    var trackContainer: FrameLayout? = null
    var thumbView: ImageView? = null
    var iconView: ImageView? = null
    var percentText: PercentView? = null
    var backgroundView: View? = null
    var markerFirst: SliderLine? = null
    var markerSecond: SliderLine? = null
    var markerThird: SliderLine? = null

    val baseLength: Int      // un-scaled main-axis size
    val crossSize: Int       // un-scaled cross-axis size
    /**
     * Example: baseLength 300 with doubled gives 600; setScale recomputes it from baseLength.
     */
    var length = 0           // scaled
    var crossLength = 0      // scaled

    /**
     * Placeholder until init, which replaces both values from the display size.
     */
    var thumbSize = AdvancedSliderOverlay.appsMenuSize
    var thumbMargin = AdvancedSliderOverlay.edgeGap
    /**
     * Pixel thickness passed to each SliderLine; init floors it at 1.
     */
    var lineWidth = 20f

    /**
     * Set once a shortfall warning has been shown, so repeated failing changes do not repeat it;
     * reset when a level is reached and by updatePosition.
     */
    var warningShown = false
    /**
     * Last value passed to setScale; buildLayout multiplies corner radii by it.
     */
    @JvmField
    var scale = 1f

    /**
     * Example: smallest display side 1080 and factor 1 give 1080 * 190 / 1440 = 142 pixels.
     */
    override fun getSmallSize(factor: Float): Int {
        val base = hostContext.resources.displayMetrics
        return (Math.min(base.widthPixels, base.heightPixels) * 190 * factor / 1440).toInt()
    }

    /**
     * Uses baseLength, not length, so isDoubled does not affect it.
     */
    override fun getLargeSize(factor: Float): Int {
        return (baseLength * 2 * factor).toInt()
    }

    /**
     * Gate for dragTo, for updatePosition when not doubled, and for finishDrag when not called
     * from an event.
     */
    abstract fun canChange(fromEvent: Boolean): Boolean

    /** apply change to subsystem, return whether applied */
    abstract fun tryChange(on: Boolean, fromEvent: Boolean): Boolean

    /**
     * Read back right after applyValue so the caller can see whether the requested level was
     * reached.
     */
    abstract fun getCurrentValue(): Int

    /**
     * Divisor in every level-to-fraction conversion in this class.
     */
    abstract fun getMaxValue(): Int

    /**
     * notifyLimit toggles to the opposite of this, and updateIcon picks alpha and image from it.
     */
    abstract fun isActive(): Boolean

    /** apply value to subsystem */
    abstract fun applyValue(m: Int)

    /**
     * Called only by buildLayout, for compact sliders that are not doubled, right before setScale.
     */
    abstract fun prepareSpace()

    companion object {
        // Fades to full opacity and triples the scale over 200 ms, then runs ViewFadeAction with
        // the alpha read when this is called, before the animation changes it.
        @JvmStatic
        fun animatePop(view: View?) {
            view?.animate()?.alpha(1f)?.scaleX(3f)?.scaleY(3f)?.setDuration(200)?.setStartDelay(0)
                ?.withEndAction(ViewFadeAction(view, view.alpha))
        }
    }

    /**
     * Example: smallest side 1080 gives thumbSize 120, thumbMargin 11 and lineWidth 15; a
     * non-compact slider then shrinks these to 80 and 7.
     */
    init {
        scale = 1f
        isCompact = compact
        isDoubled = doubled
        val displayMetrics = hostContext.resources.displayMetrics
        val smallestSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val refLineLength = (160 * smallestSide) / 1440
        // Integer division can reach zero on very small displays, so sizes are floored at 1.
        thumbSize = if (refLineLength > 0) refLineLength else 1
        val mrgn = (15 * smallestSide) / 1440
        thumbMargin = if (mrgn > 0) mrgn else 1
        lineWidth = (20f * smallestSide) / 1440f
        if (lineWidth <= 0) lineWidth = 1f
        // Non-compact sliders use two-thirds of the thumb and margin, with integer truncation.
        if (!compact) {
            thumbSize = 2 * thumbSize / 3
            thumbMargin = 2 * thumbMargin / 3
        }
        // Non-compact main axis loses room for two thumbs and one margin, for example 2 * 80 + 7 =
        // 167 from baseLengthIn; compact keeps baseLengthIn.
        val thicknessWithMarginBetweenBtns = 2 * thumbSize + thumbMargin
        baseLength = if (compact) baseLengthIn else baseLengthIn - thicknessWithMarginBetweenBtns
        crossSize = crossSizeIn
        // length and crossLength start unscaled and are replaced when setScale runs.
        length = if (doubled) baseLength * 2 else baseLength
        crossLength = crossSize
    }

    /** true when the screen point lies outside the icon's span along the slider axis */
    fun isTouchOutside(xRel: Int, yRel: Int): Boolean {
        val location = IntArray(2)
        rootLayout!!.getLocationOnScreen(location)
        val rect = Rect()
        iconView!!.getHitRect(rect)
        rect.offset(location[0], location[1])
        return if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom")
            xRel < rect.left || xRel > rect.right
        else
            yRel < rect.top || yRel > rect.bottom
    }

    /**
     * Converts the level to a translation centred on the slider: max 100, current 75, length 400
     * gives 0.75 * 400 - 200 = 100, or -100 when inverted; doubled always gives 0 before any
     * inversion.
     */
    fun computeOffset(): Float {
        val max = getMaxValue()
        val ofs = if (isDoubled) max / 2f else getCurrentValue().toFloat()
        val pos = (ofs / max * length).minus(length / 2)
        return if (OverlayShowingService.invertDirection) -pos else pos
    }

    /** show icon elements, hide track and thumb  */
    fun resetVisibility() {
        // Unlike showThumbOnly, leaves translations and rootLayout visibility unchanged.
        val s: Int = View.VISIBLE
        iconView?.visibility = s
        percentText?.visibility = s
        backgroundView?.visibility = s

        val s2 = View.GONE
        trackContainer?.let { it.visibility = s2 }
        thumbView?.let { it.visibility = s2 }
    }

    /**
     * Handles a tap at the given screen position. When the icon is hit, toggles the setting
     * via [notifyLimit] and animates the icon background.
     */
    fun handleTap(xRel: Int, yRel: Int) {
        // Ignores taps while the root or the icon is not visible; the icon hit rect is moved to
        // screen coordinates before the containment test.
        if (rootLayout != null && rootLayout!!.visibility == View.VISIBLE) {
            val location = IntArray(2)
            rootLayout!!.getLocationOnScreen(location)
            if (iconView!!.visibility != View.VISIBLE) return
            // only when the icon is touched
            val rect = Rect()
            iconView!!.getHitRect(rect)
            rect.offset(location[0], location[1])
            if (rect.contains(xRel, yRel)) {
                // Vibrates before the toggle, whether or not tryChange inside notifyLimit
                // succeeds.
                if (OverlayShowingService.vibrationsEnabled) ViewUtils.vibrate(hostContext, 0)
                notifyLimit()
                // Animates the compact icon drawable when one exists, otherwise the background
                // view's drawable.
                val iconBackground = iconDrawable ?: backgroundView?.background
                if (AdvancedSliderOverlay.menuStyle == IconShape.SQUIRCLE) {
                    // iconRes is read as a colour resource here.
                    val pressedColor = ContextCompat.getColor(hostContext, iconRes)
                    // add white to the color of icon
                    val pressedColorInner = 0xFF000000.toInt() or
                            (0x00FF0000 and (pressedColor + 0x640000)) or
                            (0x0000FF00 and (pressedColor + 0x6400)) or
                            (0x000000FF and (pressedColor + 0x64))
                    // Tints from the lighter colour back to the base colour over 300 ms;
                    // TintAnimatorListener receives the base colour.
                    val animation = ObjectAnimator.ofArgb(
                        iconBackground!!, "tint", pressedColorInner, pressedColor
                    )
                    animation.duration = 300
                    animation.repeatCount = 0
                    animation.addListener(TintAnimatorListener(iconBackground, pressedColor))
                    animation.start()
                } else {
                    // Shapes other than SQUIRCLE cross-fade the icon to the chosen drawable
                    // instead of tinting.
                    ViewUtils.crossFadeDrawable(iconView!!, iconBackground)
                }
            }
        }
    }

    /**
     * Builds the views of the slider and returns its root layout.
     */
    fun buildLayout(): RelativeLayout {
        // Builds the track container with its track and markers, then the thumb, the optional
        // background, the percent text for non-compact sliders and the icon, stores each in its
        // field, then scales the corner radii. It returns the root for the caller to attach.
        val majorOffset: Int
        val minorOffset: Int
        // For non-doubled compact sliders, prepareSpace runs first and setScale then recomputes
        // every size at the current scale before any size is read.
        if (!isDoubled && isCompact) {
            prepareSpace()
            setScale(scale)
        }
        // isVert is true for top and bottom positions, where length maps to width; for example,
        // length 400 and crossLength 60 give a 400 by 60 view.
        val isVert = OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom"

        val width = if (isVert) length else crossLength
        val height = if (isVert) crossLength else length
        // minorOffset centres across the slider axis and majorOffset centres along the other axis;
        // in compact mode both rules are applied to the track, thumb and track wrapper.
        minorOffset = if (isVert) RelativeLayout.CENTER_HORIZONTAL else RelativeLayout.CENTER_VERTICAL
        majorOffset = if (isVert) RelativeLayout.CENTER_VERTICAL else RelativeLayout.CENTER_HORIZONTAL

        // track and thumb are adjusted to locate inside the edges of background
        val trackWidth = if (width - 3 < 3) 3 else width - 3
        val trackHeight = if (height - 3 < 3) 3 else height - 3
        val ctx = hostContext
        val rootView = RelativeLayout(ctx)
        // Fixed left-to-right direction keeps RIGHT_OF placements and X translations from
        // mirroring in right-to-left locales.
        rootView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        rootLayout = rootView

        val container = FrameLayout(ctx)
        container.setBackgroundResource(R.drawable.slider_bg_color)
        trackContainer = container
        // Non-compact sliders draw the container and track at 80% opacity.
        if (!isCompact) {
            container.alpha = 0.8f
        }
        val trackWrapParams = RelativeLayout.LayoutParams(width - strokeWidth, height - strokeWidth)
        // Clips children to the container background's outline, so the translated track does not
        // draw past the rounded edges.
        container.clipToOutline = true
        if (isCompact) {
            container.visibility = View.GONE
        }
        if (isCompact) {
            trackWrapParams.addRule(minorOffset)
        }
        trackWrapParams.addRule(majorOffset)

        val track = ImageView(ctx)
        track.setBackgroundResource(trackBgRes)
        trackView = track
        track.elevation = 5f
        if (!isCompact) track.alpha = 0.8f
        // The gradient runs bottom-to-top when isVert and left-to-right otherwise.
        val drawable = track.background as GradientDrawable
        drawable.orientation = if (isVert)
            GradientDrawable.Orientation.BOTTOM_TOP
        else
            GradientDrawable.Orientation.LEFT_RIGHT

        // Generated ids let the RelativeLayout rules below refer to views.
        track.id = View.generateViewId()

        val trackParams = RelativeLayout.LayoutParams(trackWidth, trackHeight)
        if (isCompact) {
            trackParams.addRule(minorOffset)
        }
        trackParams.addRule(majorOffset)
        container.addView(track, trackParams)

        // Markers are positioned from the far end: length 400 and markerPercent 25 give offset
        // 300, applied to x when isVert and to y otherwise, with setRange arguments swapped to
        // match.
        if (!isCompact && markerPercent > 0f) {
            val marker = SliderLine(ctx)
            val ofs = length * (100 - markerPercent) / 100
            if (isVert) {
                marker.setRange(0f, crossLength.toFloat(), lineWidth)
                marker.x = ofs
                marker.pivotX = lineWidth / 4
            } else {
                marker.setRange(crossLength.toFloat(), 0f, lineWidth)
                marker.y = ofs
                marker.pivotY = lineWidth / 4
            }
            // Uses lineColorRes and alpha 0.7; elevation 10 draws it above the track at 5.
            marker.setLineColor(ContextCompat.getColor(marker.context, lineColorRes))
            marker.alpha = 0.7f
            marker.elevation = 10f
            markerFirst = marker
            val markerParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            markerParams.addRule(majorOffset)
            container.addView(marker, markerParams)
        }
        // Same placement as the first marker, using markerLimitU.
        if (!isCompact && markerLimitU < 100f) {
            val marker = SliderLine(ctx)
            val ofs = length * (100 - markerLimitU) / 100
            if (isVert) {
                marker.setRange(0f, crossLength.toFloat(), lineWidth)
                marker.x = ofs
                marker.pivotX = lineWidth / 4
            } else {
                marker.setRange(crossLength.toFloat(), 0f, lineWidth)
                marker.y = ofs
                marker.pivotY = lineWidth / 4
            }
            marker.setLineColor(ContextCompat.getColor(marker.context, lineColorRes))
            marker.alpha = 0.7f
            marker.elevation = 10f
            markerSecond = marker
            val markerParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            markerParams.addRule(majorOffset)
            container.addView(marker, markerParams)
        }
        // Same placement with markerLimitV, but blue_light and fully transparent.
        if (!isCompact && markerLimitV < 100f) {
            val marker = SliderLine(ctx)
            val ofs = length * (100 - markerLimitV) / 100
            if (isVert) {
                marker.setRange(0f, crossLength.toFloat(), lineWidth)
                marker.x = ofs
                marker.pivotX = lineWidth / 4
            } else {
                marker.setRange(crossLength.toFloat(), 0f, lineWidth)
                marker.y = ofs
                marker.pivotY = lineWidth / 4
            }
            marker.setLineColor(ContextCompat.getColor(marker.context, R.color.blue_light))
            marker.alpha = 0f
            marker.elevation = 10f
            markerThird = marker
            val markerParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            markerParams.addRule(majorOffset)
            container.addView(marker, markerParams)
        }
        // Container is added to the root only after the track and markers are inside it.
        rootView.addView(container, trackWrapParams)

        // Thumb is a stroke-only rounded rectangle the size of the whole slider; its hit rect
        // defines the drag range in dragTo.
        val thumb = ImageView(ctx)
        thumbView = thumb
        val bbc = GradientDrawable()
        bbc.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth.toFloat(),
                ctx.resources.displayMetrics
            ).toInt(),
            ContextCompat.getColor(ctx, strokeRes)
        )
        // Initial 5 dp corner, recomputed later in buildLayout with the scale.
        bbc.cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5f, ctx.resources.displayMetrics
        )
        thumb.background = bbc
        thumb.id = View.generateViewId()
        if (isCompact) {
            thumb.visibility = View.GONE
        }
        val thumbParams = RelativeLayout.LayoutParams(width, height)
        if (isCompact) {
            thumbParams.addRule(minorOffset)
        }
        thumbParams.addRule(majorOffset)
        rootView.addView(thumb, thumbParams)

        // Example with thumbSize 80 and margin 7 in non-compact mode: bgSize1 = 94 and bgSize2 =
        // 167, so the view is 167 by 94 when isVert and 94 by 167 otherwise, placed beside the
        // thumb.
        if (backgroundRes != 0) {
            val bg = View(ctx)
            bg.setBackgroundResource(backgroundRes)
            backgroundView = bg
            val bgSize1: Int = thumbMargin + thumbSize + thumbMargin
            val bgSize2: Int = if (isCompact) bgSize1 else thumbSize + thumbSize + thumbMargin
            val bgParams = RelativeLayout.LayoutParams(
                if (isVert) bgSize2 else bgSize1, if (isVert) bgSize1 else bgSize2
            )
            if (isCompact) {
                bgParams.addRule(minorOffset)
            } else {
                bgParams.addRule(majorOffset)
                bgParams.addRule(if (isVert) RelativeLayout.RIGHT_OF else RelativeLayout.BELOW, thumb.id)
            }
            rootView.addView(bg, bgParams)
        }

        // Percent label exists only for non-compact sliders; it is a thumbSize square next to the
        // thumb and the icon is anchored to it.
        if (!isCompact) {
            val text = PercentView(ctx, null)
            text.id = View.generateViewId()
            text.gravity = Gravity.CENTER
            text.setTextColor(ContextCompat.getColor(text.context, R.color.white_almost))
            text.maxLines = 1
            text.maxWidth = thumbSize
            text.width = thumbSize
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, text.resources.displayMetrics
            ).toInt()
            if (isVert) {
                // Horizontal padding doubles on the left when isVert.
                text.setPadding(2 * padding, 0, padding, 0)
            } else {
                text.setPadding(padding, 0, padding, 0)
            }
            // Placeholder until setProgress writes the real level.
            text.text = "100%"
            percentText = text
            // Autosizes uniformly from 6 to 32 in steps of 1, unit 1 being
            // TypedValue.COMPLEX_UNIT_DIP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                text.setAutoSizeTextTypeUniformWithConfiguration(6, 32, 1, 1)
            } else {
                text.setAutoSizeTextTypeUniformWithConfiguration(6, 32, 1, 1)
            }
            val textParams = RelativeLayout.LayoutParams(thumbSize, thumbSize)
            if (isVert) {
                textParams.topMargin = thumbMargin
                textParams.addRule(RelativeLayout.RIGHT_OF, thumb.id)
            } else {
                textParams.leftMargin = thumbMargin
                textParams.addRule(RelativeLayout.BELOW, thumb.id)
            }
            rootView.addView(text, textParams)
        }

        val icon = ImageView(ctx)
        icon.scaleType = ImageView.ScaleType.FIT_XY
        iconView = icon
        if (inactiveIconRes != 0) icon.setImageResource(inactiveIconRes)
        icon.id = View.generateViewId()
        val iconParams = RelativeLayout.LayoutParams(thumbSize, thumbSize)
        // Compact icons centre across the axis with both margins; the other branches rely on
        // percentText, which exists only when not compact.
        if (isCompact) {
            iconParams.addRule(minorOffset)
            iconParams.topMargin = thumbMargin
            iconParams.leftMargin = thumbMargin
        } else if (isVert) {
            iconParams.addRule(RelativeLayout.RIGHT_OF, percentText!!.id)
            iconParams.topMargin = thumbMargin
        } else {
            iconParams.addRule(RelativeLayout.BELOW, percentText!!.id)
            iconParams.leftMargin = thumbMargin
        }
        rootView.addView(icon, iconParams)
        // Compact icons get a shape drawable built from iconRes and menuStyle as their background;
        // updateIcon and handleTap then use this drawable.
        if (isCompact && iconRes != 0) {
            iconDrawable = createIconDrawable(ctx, AdvancedSliderOverlay.menuStyle, iconRes)
            iconView?.background = iconDrawable
        }

        // Corner radii in dp times scale: background 10, icon 6 for ROUNDED_SQUARE or 1 for
        // SQUARE, container and thumb 5; for example scale 0.5 gives a 5 dp background corner.
        val scl = scale
        if (rootLayout != null) {
            backgroundView?.let {
                // Requires backgroundRes to resolve to a GradientDrawable.
                val bbc = it.background as GradientDrawable
                bbc.cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f * scl, ctx.resources.displayMetrics
                )
                it.background = bbc
            }
            iconDrawable?.let {
                if (AdvancedSliderOverlay.menuStyle == IconShape.ROUNDED_SQUARE ||
                    AdvancedSliderOverlay.menuStyle == IconShape.SQUARE
                ) {
                    val drawable = it as GradientDrawable
                    val corner = if (AdvancedSliderOverlay.menuStyle == IconShape.SQUARE) 1f else 6f
                    drawable.cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, corner * scl, ctx.resources.displayMetrics
                    )
                    iconView?.background = drawable
                }
            }
            trackContainer?.let {
                // mutate gives the container its own drawable state, so this radius does not
                // spread to other users of the same resource.
                val bbc = it.background.mutate() as GradientDrawable
                val corner = 5f
                bbc.cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, corner * scl, ctx.resources.displayMetrics
                )
                trackContainer!!.background = bbc
            }
            thumbView?.let {
                val bbc = it.background as GradientDrawable
                val width = 5f
                bbc.cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, width * scl, ctx.resources.displayMetrics
                )
                thumbView!!.background = bbc
            }
        }
        // Doubled sliders are positioned and shown at once instead of waiting for a gesture.
        if (isDoubled) {
            updatePosition()
        }
        return rootView
    }

    /**
     * Hides the track and thumb, shows the icon elements and resets all translations.
     */
    fun showThumbOnly() {
        // Resets translations on the track, container and thumb as well as visibility, unlike
        // resetVisibility.
        trackContainer?.visibility = View.GONE
        thumbView?.visibility = View.GONE
        iconView?.visibility = View.VISIBLE
        percentText?.visibility = View.VISIBLE
        backgroundView?.visibility = View.VISIBLE
        rootLayout?.visibility = View.VISIBLE
        trackView?.translationY = 0f
        trackContainer?.translationY = 0f
        thumbView?.translationY = 0f
        trackView?.translationX = 0f
        trackContainer?.translationX = 0f
        thumbView?.translationX = 0f
    }

    /**
     * Refreshes the view to show the actual level of changed setting.
     *
     * @param m            new level of underlying setting
     * @param fromTap      animate the track and show warnings
     * @param applyToState delay the start of the animation
     * @param force        animate even if new level is the same as old one
     */
    fun setProgress(m: Int, fromTap: Boolean, applyToState: Boolean, force: Boolean) {
        // Applies level m when it differs from getCurrentValue(), then moves the track and label.
        // With max 100 and length 400, a track at level 30 sits at 280; m = 60 writes 60 and
        // animates it to 160 when fromTap.
        val max: Int = getMaxValue()
        var progress: Int
        if (trackView != null) {
            progress = getCurrentValue()
            // Before a change, the track jumps to the current level so any animation starts from
            // it.
            if (m >= 0 && m != progress) {
                trackView!!.clearAnimation()
                val size = length.toFloat()
                val target = size - progress / max.toFloat() * size
                if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom")
                    trackView!!.translationX = target
                else
                    trackView!!.translationY = target
            }
        } else {
            progress = 0
        }

        // Clamps the fraction, so m = 150 with max 100 gives 1.
        var progressF = m.toFloat() / max
        if (progressF > 1) {
            progressF = 1f
        } else if (progressF < 0) {
            progressF = 0f
        }
        // Negative m or an unchanged level skips applyValue; after a shortfall, the display
        // follows the level read back, and the warning appears only once and only for taps.
        if (m >= 0 && m != progress) {
            // apply to state
            val mm: Int = (progressF * max).toInt()
            applyValue(mm)
            val p: Int = getCurrentValue()
            // mm is the expected level, p is the level we managed to set
            if (warnTextRes == 0 || warnDuration == 0 || p >= mm) {
                warningShown = false
            } else {
                progressF = p / max.toFloat()
                if (!warningShown) {
                    if (fromTap) {
                        ContextUtils.showMessage(
                            hostContext, contextLocale.getString(warnTextRes), warnDuration,
                            MessageType.WARNING
                        )
                    }
                    warningShown = true
                }
            }
        }
        if (trackView != null) {
            // Translation is the hidden part of the track: fraction 1 gives 0, fraction 0 gives
            // length.
            val size = length - progressF * length
            // applyToState only delays the start by 200 ms; the animation itself takes 150 ms.
            val duration = if (applyToState) 200L else 0L
            if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") {
                // Animates only for taps with a new level or force; otherwise the translation is
                // set directly.
                if (fromTap && (m != progress || force))
                    trackView!!.animate().translationX(size)
                        .setStartDelay(duration).setDuration(150)
                else
                    trackView!!.translationX = size
            } else {
                if (fromTap && (m != progress || force))
                    trackView!!.animate().translationY(size)
                        .setStartDelay(duration).setDuration(150)
                else
                    trackView!!.translationY = size
            }
        }
        if (percentText != null) {
            // Negative m shows "-", otherwise the truncated percent, for example fraction 0.305
            // shows 30%.
            if (m < 0) {
                percentText!!.text = "-"
            } else {
                percentText!!.text = "${(progressF * 100).toInt()}%"
            }
        }
    }

    /**
     * Sets the level from a drag position and moves the track; shows a warning
     * when the level could not be set as requested.
     *
     * @param x screen position of the event
     * @param y screen position of the event
     */
    fun dragTo(x: Int, y: Int) {
        // Maps the pointer along the thumb's screen rect to a level, applies it, and moves the
        // track only if the level read back reaches it; otherwise it warns once. It does nothing
        // when canChange(true) is false.
        if (!canChange(true)) return

        val location = IntArray(2)
        rootLayout!!.getLocationOnScreen(location)
        val sliderRect = Rect()
        thumbView!!.getHitRect(sliderRect)
        sliderRect.offset(location[0], location[1])
        val minC: Int
        val queryC: Float
        val maxC: Int
        // Without inversion, the level is measured from the right or bottom edge: rect 100 to 500
        // and x 400 give queryC -100 over -400, so 0.25.
        if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") {
            if (OverlayShowingService.invertDirection) {
                minC = sliderRect.left
                queryC = x.toFloat() - minC
                maxC = sliderRect.right
            } else {
                minC = sliderRect.right
                queryC = x.toFloat() - minC
                maxC = sliderRect.left
            }
        } else {
            if (OverlayShowingService.invertDirection) {
                minC = sliderRect.top
                queryC = y.toFloat() - minC
                maxC = sliderRect.bottom
            } else {
                minC = sliderRect.bottom
                queryC = y.toFloat() - minC
                maxC = sliderRect.top
            }
        }
        // Clamps pointers outside the rect to 0 or 1.
        var progressF = queryC / (maxC - minC)
        if (progressF > 1) {
            progressF = 1f
        } else if (progressF < 0) {
            progressF = 0f
        }

        val max: Int = getMaxValue()
        // Truncates, so 0.25 of max 100 gives 25.
        val progress: Int = (progressF * max).toInt()
        applyValue(progress)
        val p: Int = getCurrentValue()
        // Succeeds when no warning is configured or the read-back level is at least the requested
        // one.
        if (warnTextRes == 0 || warnDuration == 0 || p >= progress) {
            warningShown = false
            // do the movement
            val location = IntArray(2)
            rootLayout!!.getLocationOnScreen(location)
            val sliderRect = Rect()
            thumbView!!.getHitRect(sliderRect)
            sliderRect.offset(location[0], location[1])
            val touchC: Int
            val initialDisplacement: Float
            // touchC is the root's screen start plus length, and initialDisplacement matches the
            // offset updatePosition gives the track; for example root at 100, length 400, thumb
            // untranslated and x 400 give 400 - 500 + 200 = 100.
            touchC = (if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") location[0] else location[1]) + length
            initialDisplacement = if ((OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom")) {
                val displacement = -thumbView!!.translationX
                if (OverlayShowingService.invertDirection) displacement - length / 2 else displacement + length / 2
            } else {
                val displacement = -thumbView!!.translationY
                if (OverlayShowingService.invertDirection) displacement - length / 2 else displacement + length / 2
            }
            val drag: Float
            if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") {
                // Pointer is clamped to the thumb rect so the track stays within the slider.
                drag = if (x < sliderRect.left) sliderRect.left.toFloat() else if (x > sliderRect.right) sliderRect.right.toFloat() else x.toFloat()
                trackView!!.translationX = drag - touchC + initialDisplacement
            } else {
                drag = if (y < sliderRect.top) sliderRect.top.toFloat() else if (y > sliderRect.bottom) sliderRect.bottom.toFloat() else y.toFloat()
                trackView!!.translationY = drag - touchC + initialDisplacement
            }
        } else if (!warningShown) {
            // Shown only on the first failed drag step until warningShown is reset.
            ContextUtils.showMessage(
                hostContext, contextLocale.getString(warnTextRes), warnDuration, MessageType.WARNING
            )
            warningShown = true
        }
    }

    /**
     * Positions the thumb, the track container and the track for the current level and shows them.
     *
     * @return false if the level cannot be changed
     */
    fun updatePosition(): Boolean {
        // Centres thumb and container on the current level and offsets the track by half the
        // length: offset 100 with length 400 puts thumb and container at 100 and the track at -100
        // + 200 = 100, or -300 when inverted. It needs buildLayout first.
        warningShown = false
        // Doubled sliders skip the canChange check.
        if (isDoubled || canChange(true)) {
            if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") {
                thumbView!!.translationX = computeOffset()
                trackContainer!!.translationX = thumbView!!.translationX
                val displacement = -thumbView!!.translationX
                trackView!!.translationX =
                    if (OverlayShowingService.invertDirection) displacement -
                            length / 2 else displacement + length / 2
            } else {
                thumbView!!.translationY = computeOffset()
                trackContainer!!.translationY = thumbView!!.translationY
                val displacement = -thumbView!!.translationY
                trackView!!.translationY =
                    if (OverlayShowingService.invertDirection) displacement -
                            length / 2 else displacement + length / 2
            }
            // Shown only after positioning.
            trackContainer!!.visibility = View.VISIBLE
            thumbView!!.visibility = View.VISIBLE

            return true
        }
        return false
    }

    /**
     * Completes actions related to the drag gesture.
     *
     * @return result of the change, or of the check when not applied from an event
     */
    fun finishDrag(fromEvent: Boolean): Boolean {
        // From an event it applies the change with tryChange(true, false); otherwise it only
        // checks canChange(true).
        val applied: Boolean
        if (fromEvent) applied = tryChange(true, false) else applied = canChange(true)
        // Compact sliders animate the icon out and hide the background; INVISIBLE keeps its layout
        // space.
        if (isCompact) {
            if (iconView != null) {
                ViewUtils.animateOut(iconView!!)
            }
            if (backgroundView != null) {
                backgroundView!!.visibility = View.INVISIBLE
            }
        }
        return applied
    }

    /**
     * Toggles the state of underlying setting and provides notification, if needed.
     */
    fun notifyLimit() {
        // Toggles to the opposite of isActive() and stops when tryChange fails. A message then
        // shows only when compact with notificationsEnabled, or when notificationsOnGestures is
        // set, and only if all four message fields are nonzero.
        val active = isActive()
        if (!tryChange(!active, true)) {
            return  // cannot change, so no notifications
        }
        if (isCompact && OverlayShowingService.notificationsEnabled || OverlayShowingService.notificationsOnGestures) {
            if (warnDuration == 0 || warnDurationAlt == 0 || warnTextResA == 0 || warnTextResB == 0) {
                return
            }
            // If the setting was active before the toggle, it shows warnTextResA for
            // warnDurationAlt; otherwise warnTextResB for warnDuration.
            ContextUtils.showMessage(
                hostContext,
                contextLocale.getString(if (active) warnTextResA else warnTextResB),
                if (active) warnDurationAlt else warnDuration,
                MessageType.NONE
            )
        }
    }

    /** Update icon/background alpha to indicate active vs inactive state.  */
    fun updateIcon() {
        // Sets alpha 255 when active and 180 when inactive on iconDrawable, or on the background
        // view's drawable only when iconDrawable is null, then swaps the image.
        if (isActive()) {
            iconDrawable?.apply {
                alpha = 255
            } ?: backgroundView?.background?.apply {
                alpha = 255
            }
            iconView?.setImageResource(activeIconRes)
        } else {
            iconDrawable?.apply {
                alpha = 180
            } ?: backgroundView?.background?.apply {
                alpha = 180
            }
            iconView?.setImageResource(inactiveIconRes)
        }
    }

    override fun getScale(): Float = scale

    /**
     * Recomputes sizes from the display and set, without the non-compact two-thirds shrink that
     * init applies. For example, 1080 and 0.5 give thumbSize 60 and margin 5; length is floored at
     * 1 before doubling, and every size is floored at 1.
     */
    override fun setScale(set: Float) {
        val displayMetrics = hostContext.resources.displayMetrics
        val minDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
        thumbSize = ((160 * minDimension * set) / 1440).toInt()
        if (thumbSize <= 0) thumbSize = 1
        thumbMargin = ((15 * minDimension * set) / 1440).toInt()
        if (thumbMargin <= 0) thumbMargin = 1
        length = (baseLength * set).toInt()
        if (length <= 0) length = 1
        if (isDoubled) length *= 2
        crossLength = (crossSize * set).toInt()
        if (crossLength <= 0) crossLength = 1
        strokeWidth = (baseWidth * set).toInt()
        if (strokeWidth <= 0) strokeWidth = 1
        scale = set
    }
}
