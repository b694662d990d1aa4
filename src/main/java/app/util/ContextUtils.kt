package app.util

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.brightness.IconShape
import app.menu.MenuOption
import app.storage.TinyDB
import app.ui.StatusLevel
import com.google.android.material.snackbar.Snackbar
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

/*
 * Settings of the advanced slider can be saved per layout: an expert layout saved for an
 * orientation (flag "expertModeSaved" + id, id 1 portrait, 2 landscape) keeps its own copy of
 * each setting under key + id. The readers here pick the copy of the current orientation.
 */

/** Thickness in px of the settings menu button, set by the last SettingsMenuSlider.setScale. */
@JvmField
var Thickness: Int = 0

private const val PORTRAIT_ID = 1
private const val LANDSCAPE_ID = 2

private fun prefs(context: Context): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(context)

/** The layout id of an orientation: 2 for landscape, 1 for anything else. */
@JvmOverloads
fun getPreferenceKeySuffix(
    context: Context,
    orientation: Int = context.resources.configuration.orientation
): Int = if (orientation == Configuration.ORIENTATION_LANDSCAPE) LANDSCAPE_ID else PORTRAIT_ID

/** key + the current layout id when an expert layout is saved for it, else key. */
private fun layoutKey(context: Context, key: String): String {
    val id = getPreferenceKeySuffix(context)
    return if (prefs(context).getBoolean("expertModeSaved$id", false)) key + id else key
}

/**
 * Reads a setting of the current layout (see above), typed like [default]: Int, Long, Float,
 * Boolean or String. Values stored in another type are converted, e.g. the "5" that a seek
 * preference stores as a String is read as 5 for an Int default; a missing or unreadable value
 * gives [default].
 */
fun getPreference(context: Context, key: String, default: Any): Any {
    val value = prefs(context).all[layoutKey(context, key)] ?: return default
    return when (default) {
        is Int -> when (value) {
            is Number -> value.toInt()
            else -> value.toString().trim().let { it.toIntOrNull() ?: it.toFloatOrNull()?.toInt() }
        }
        is Long -> when (value) {
            is Number -> value.toLong()
            else -> value.toString().trim().let { it.toLongOrNull() ?: it.toFloatOrNull()?.toLong() }
        }
        is Float -> when (value) {
            is Number -> value.toFloat()
            else -> value.toString().trim().toFloatOrNull()
        }
        is Double -> when (value) {
            is Number -> value.toDouble()
            else -> value.toString().trim().toDoubleOrNull()
        }
        is Boolean -> value as? Boolean ?: value.toString().trim().toBooleanStrictOrNull()
        is String -> value.toString()
        else -> value
    } ?: default
}

/** Writes [value] (Boolean, Int, Long, Float or String) as the current layout's own copy. */
fun putPref(context: Context, key: String, value: Any) {
    val editor = prefs(context).edit()
    val layoutKey = key + getPreferenceKeySuffix(context)
    when (value) {
        is Boolean -> editor.putBoolean(layoutKey, value)
        is Int -> editor.putInt(layoutKey, value)
        is Long -> editor.putLong(layoutKey, value)
        is Float -> editor.putFloat(layoutKey, value)
        else -> editor.putString(layoutKey, value.toString())
    }
    editor.apply()
}

/** Writes [list] in TinyDB's list format as the current layout's own copy of [key]. */
fun putList(context: Context, key: String, list: List<*>) {
    prefs(context).edit().putString(key + getPreferenceKeySuffix(context), TinyDB.joinList(list)).apply()
}

/** The current layout's menu order (MenuOption ordinals), key "overlayMenusList". */
fun putList(context: Context, list: List<*>) = putList(context, "overlayMenusList", list)

/**
 * The menus of the current layout ("overlayMenusList", [defaults] when never saved), less those
 * it cannot show: ordinals that are no MenuOption, NONE, repeats, and the settings menu when
 * "removeSettingsMenu" is set.
 */
fun filterAvailableMenus(context: Context, defaults: List<Int>): ArrayList<Int> {
    val key = layoutKey(context, "overlayMenusList")
    val stored = prefs(context).let {
        if (it.contains(key)) TinyDB.splitIntList(it.getString(key, "")) else defaults
    }
    val settingsRemoved = getPreference(context, "removeSettingsMenu", false) as Boolean
    val menus = ArrayList<Int>()
    for (ordinal in stored) {
        if (ordinal <= MenuOption.NONE.ordinal || ordinal >= MenuOption.values().size) continue
        if (ordinal == MenuOption.SETTINGS.ordinal && settingsRemoved) continue
        if (!menus.contains(ordinal)) menus.add(ordinal)
    }
    return menus
}

/** The ids of the layouts (1 portrait, 2 landscape) that have an expert layout saved. */
fun getExpertModeSliders(context: Context): ArrayList<Int> {
    val ids = ArrayList<Int>()
    for (id in getSliderIds(context)) {
        if (prefs(context).getBoolean("expertModeSaved$id", false)) ids.add(id)
    }
    return ids
}

/** True when an expert layout is saved for some orientation. */
fun isExpertModeUsed(context: Context): Boolean = getExpertModeSliders(context).isNotEmpty()

/** The ids of all layouts the slider has: 1 portrait, 2 landscape. */
fun getSliderIds(context: Context): List<Int> = listOf(PORTRAIT_ID, LANDSCAPE_ID)

/** True when some orientation has no expert layout, so the global settings apply there. */
fun usesGlobalMenuMode(context: Context): Boolean =
    getExpertModeSliders(context).size < getSliderIds(context).size

/** The Snackbar colour of a level; NONE keeps the default. */
private fun statusColor(level: StatusLevel): Int? = when (level) {
    StatusLevel.INFO -> Color.rgb(0x15, 0x65, 0xC0)
    StatusLevel.WARNING -> Color.rgb(0xE6, 0x51, 0x00)
    StatusLevel.ERROR -> Color.rgb(0xC6, 0x28, 0x28)
    StatusLevel.SUCCESS -> Color.rgb(0x2E, 0x7D, 0x32)
    else -> null
}

/** Shows [message] at the bottom of [activity] in [msgType]'s colour; callable from any thread. */
fun showStatusMessage(activity: Activity, message: String, msgType: StatusLevel) {
    val show = Runnable {
        // The layout's own root, so a CoordinatorLayout there moves its floating button above the message.
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return@Runnable
        val snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG)
        statusColor(msgType)?.let {
            snackbar.setBackgroundTint(it)
            snackbar.setTextColor(Color.WHITE)
        }
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = 6
        snackbar.show()
    }
    if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
}

/**
 * A new background for a menu icon in [shape], filled with [colorRes]: a GradientDrawable for
 * FLAT (outline only), CIRCLE, ROUNDED_SQUARE and SQUARE, a ShapeDrawable for SQUIRCLE. All take
 * setTint and setAlpha.
 */
fun createIconDrawable(context: Context, shape: IconShape, colorRes: Int): Drawable {
    val color = ContextCompat.getColor(context, colorRes)
    val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
    if (shape == IconShape.SQUIRCLE) {
        return ShapeDrawable(PathShape(squirclePath(), SQUIRCLE_BOX, SQUIRCLE_BOX)).apply {
            paint.color = color
        }
    }
    val drawable = GradientDrawable()
    when (shape) {
        IconShape.CIRCLE -> drawable.shape = GradientDrawable.OVAL
        IconShape.ROUNDED_SQUARE -> drawable.cornerRadius = 6 * dp
        IconShape.SQUARE -> drawable.cornerRadius = 1 * dp
        else -> {
            drawable.cornerRadius = 6 * dp
            drawable.setStroke(maxOf(1, (2 * dp).toInt()), color)
            drawable.setColor(Color.TRANSPARENT)
            return drawable
        }
    }
    drawable.setColor(color)
    return drawable
}

private const val SQUIRCLE_BOX = 100f

/** A superellipse |x|^4 + |y|^4 = r^4 filling a SQUIRCLE_BOX square. */
private fun squirclePath(): Path {
    val r = SQUIRCLE_BOX / 2
    val path = Path()
    val steps = 72
    for (i in 0..steps) {
        val t = 2 * Math.PI * i / steps
        val c = cos(t)
        val s = sin(t)
        val x = r + r * sign(c) * abs(c).pow(0.5)
        val y = r + r * sign(s) * abs(s).pow(0.5)
        if (i == 0) path.moveTo(x.toFloat(), y.toFloat()) else path.lineTo(x.toFloat(), y.toFloat())
    }
    path.close()
    return path
}

/**
 * Gives [service]'s resources the locale of [localeContext] (the app's chosen language), which
 * the system may have reset on a configuration change.
 */
fun applyLocaleContext(service: Service, localeContext: Context) {
    val resources = service.resources
    val wanted = localeContext.resources.configuration
    val config = Configuration(resources.configuration)
    if (android.os.Build.VERSION.SDK_INT >= 24) {
        if (config.locales == wanted.locales) return
        config.setLocales(wanted.locales)
    } else {
        @Suppress("DEPRECATION")
        if (config.locale == wanted.locale) return
        @Suppress("DEPRECATION")
        config.setLocale(wanted.locale)
    }
    @Suppress("DEPRECATION")
    resources.updateConfiguration(config, resources.displayMetrics)
}

/** Brings a running service back to the app's language after a system change. */
fun refreshService(service: Service, localeContext: Context) {
    applyLocaleContext(service, localeContext)
}
