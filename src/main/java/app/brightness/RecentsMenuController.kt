/*
 * Builds and maintains the recent-apps area of an overlay apps menu: the pinned icon list, its
 * grid sizing and the labels shown over the recents cells. Construction reads the grid settings,
 * derives pixel sizes from the display, loads the pinned icons (or placeholders) and, when any
 * apps menu needs recents, builds the refreshing label, registers a screen-state receiver and
 * starts a background refresh. Sizes live in fields and in the static ContextUtils.d,
 * ContextUtils.e and ContextUtils.f, which updateDimensions rewrites and the layout and measure
 * methods read. Views are added to and removed from the container set by the caller, and release
 * undoes the handlers and receiver that construction set up.
 */
package app.brightness

import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.support.v4.media.session.ContextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import helpers.IconPackHolder
import app.layout.MenuViewRect
import app.util.getSliderIds
import app.util.getPreference
import app.util.usesGlobalMenuMode
import app.storage.TinyDB
import app.ui.AppInfo
import app.ui.MessageType
import app.ui.IconPackLoader
import app.ui.ScreenStateReceiver
import app.ui.ViewUpdateTask
import com.oblavel.easyslider.OverlayShowingService
import com.oblavel.easyslider.R
import java.util.concurrent.Executors
import kotlin.math.min

/**
 * Manages the Recent Apps (Recents) section of the apps menu.
 */
class RecentsMenuController(
    @JvmField
    val context: ContextWrapper, val localizedContext: Context,
    /**
     * When true, placeholder icons are shown instead of live recents/pinned items.
     */
    @JvmField
    val placeholderMode: Boolean
) {
    /**
     * Hint text view. removeHintView detaches it and resets this field to null.
     */
    var hintView: TextView? = null
    /**
     * Layout that every label in this class is added to or removed from; while it is null those
     * add and remove calls do nothing.
     */
    @JvmField
    var container: RelativeLayout? = null
    /**
     * Set by addRecentsView and cleared by removeRecentsView; while it is non-null, addRecentsView
     * adds no second label.
     */
    var recentsLabel: TextView? = null
    @JvmField
    var lastRefreshTime: Long = 0
    @JvmField
    var loadingStarted: Boolean = false
    /**
     * Pinned-app entries, replaced wholesale during construction by either placeholders or loaded
     * icons.
     */
    @JvmField
    var icons = ArrayList<AppInfo?>()
    @JvmField
    var recentItems = ArrayList<AppInfo?>()
    @JvmField
    val cachedViews = ArrayList<String>()
    /**
     * Cell image views whose drawables addRecentsView clears before it lays the label over them.
     */
    @JvmField
    val imageViews = ArrayList<ImageView>()
    /**
     * Main-looper handler; startRefresh and release clear all of its pending callbacks.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /** The handler that the last refresh posts its result through. */
    var refreshHandler: Handler? = null
    /**
     * 60 × 42 × 1000 gives 2,520,000, which as milliseconds is 42 minutes.
     */
    @JvmField
    val refreshInterval: Long = 60L * 42 * 1000
    /**
     * Starting value only: construction calls updateDimensions, which overwrites this and
     * cellPadding with values scaled to the display.
     */
    var cellSize: Int = AdvancedSliderOverlay.appsMenuSize
    var cellPadding: Int = AdvancedSliderOverlay.edgeGap
    /**
     * Chosen by loadSettings; only COMBINED and RECENTS_ONLY let the recents and refreshing labels
     * be attached.
     */
    @JvmField
    var menuMode: RecentsMode = RecentsMode.COMBINED
    @JvmField
    var numColumns = 2
    @JvmField
    var numRows = 3
    /**
     * Always numColumns × numRows after loadSettings, and the number of slots
     * fillPinnedPlaceholders fills.
     */
    @JvmField
    var itemsPerPage = 6
    /**
     * Scale last passed to updateDimensions; the measure methods restore it after measuring at
     * another scale.
     */
    @JvmField
    var scaleFactor = 1.0f
    /**
     * Opened on the application context, so it does not hold onto the wrapped context.
     */
    val settings = TinyDB(context.getApplicationContext() as Context)
    /**
     * Set in construction only when the chosen icon pack package has a launch intent; loadIcons
     * passes it on, possibly null.
     */
    var iconPackLoader: IconPackLoader? = null
    /**
     * Assigned only during construction when recents are enabled outside placeholder mode, so
     * readers must check it is initialized.
     */
    lateinit var refreshingText: TextView
    var screenReceiver: ScreenStateReceiver? = null

    init {
        // Settings load before sizing because updateDimensions uses the scaleFactor and
        // fillPinnedPlaceholders uses the itemsPerPage read here.
        loadSettings(context)
        updateDimensions(scaleFactor)

        if (placeholderMode) {
            fillPinnedPlaceholders()
        } else {
            // An empty preference means no icon pack is chosen, so no loader is created.
            val iconPack = TinyDB.preferences.getString("iconPack", "")

            if (iconPack != "") {
                val pm = context.packageManager

                // A pack counts only if it is installed with a launch intent; otherwise icons load
                // without a loader.
                if (pm.getLaunchIntentForPackage(iconPack!!) != null) {
                    val autoCtx = IconPackHolder(context)
                    val loader = IconPackLoader(autoCtx)

                    loader.packageName = iconPack
                    loader.load()
                    iconPackLoader = loader
                }
            }

            // Load the pinned apps with the selected icon pack.
            icons = loadIcons(TinyDB.getPackageNameList())
        }

        // Slider ids are read in both modes, but only the per-slider branch below uses them.
        val sliderIds = getSliderIds(context)
        val recentsEnabled: Boolean

        // Without a global menu mode, recents are needed when any slider's apps menu mode is 0 or 2.
        if (usesGlobalMenuMode(context)) {
            // A global menu mode always enables recents, whatever each slider's own mode is.
            recentsEnabled = true
        } else {
            var anyRecentsMenu = false

            for (sliderId in sliderIds) {
                // Each slider keeps its mode under its own instance key, defaulting to 0, so a
                // slider with no stored mode also enables recents.
                val sliderMenuMode = TinyDB.preferences.getInt(ContextUtils.instanceKey("appsMenuMode", sliderId.toInt()), 0)

                if (sliderMenuMode == 0 || sliderMenuMode == 2) {
                    anyRecentsMenu = true
                }
            }

            recentsEnabled = anyRecentsMenu
        }

        // Placeholder menus show no live recents, so they get no label, receiver or refresh.
        if (recentsEnabled && !placeholderMode) {
            val refreshingView = TextView(context)

            refreshingText = refreshingView
            refreshingView.text = localizedContext.getString(R.string.recents_refreshing)
            refreshingView.gravity = Gravity.CENTER
            refreshingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            refreshingView.setTextColor(Color.WHITE)
            refreshingView.setShadowLayer(5f, 2.3f, 2.5f, Color.BLACK)
            refreshingView.setBackgroundResource(R.drawable.recents_refreshing_text_bg)

            // One receiver is registered for both unlock and screen-off broadcasts; release
            // unregisters it.
            val screenReceiver = ScreenStateReceiver()

            this.screenReceiver = screenReceiver

            context.registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
            context.registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
            // Runs only if usage access is already granted; otherwise startRefresh returns without
            // loading.
            startRefresh()
        }
    }

    /**
     * Reads the usage-stats app op for this app's own uid; any mode other than allowed (or default
     * with the permission granted) yields false.
     */
    fun hasUsageAccess(): Boolean {
        val context = context as Context
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
        )

        // MODE_DEFAULT defers to the permission itself, so check PACKAGE_USAGE_STATS directly.
        return if (mode == AppOpsManager.MODE_DEFAULT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before Android M a default mode falls to the else branch and reports no access.
            context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        } else {
            mode == AppOpsManager.MODE_ALLOWED
        }
    }

    /** Release all resources and cancel pending callbacks. */
    fun release() {
        // A null token matches every pending callback and message, so all posts waiting on the
        // main handler are dropped.
        mainHandler.removeCallbacksAndMessages(null as Any?)
        // So that handler is cleared too: a refresh result not yet shown is dropped.
        refreshHandler?.removeCallbacksAndMessages(null)

        // Copied to a local so the null check also smart-casts the value used in the unregister
        // call.
        val screenReceiver = screenReceiver

        if (screenReceiver != null) {
            // Any exception from unregistering is ignored, for example when the receiver is no
            // longer registered.
            try {
                val context: Context? = context

                if (context != null) {
                    context.unregisterReceiver(screenReceiver)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Java callers see this method under the name reloadPlaceholders.
     */
    @JvmName("reloadPlaceholders")
    fun fillPinnedPlaceholders() {
        val placeholderItem = AppInfo()

        // One AppInfo instance is built and reused in every slot of the list.
        placeholderItem.icon = context.getDrawable(R.drawable.baseline_android_pinned_24)

        // Fill every cell of the grid with the pinned placeholder icon.
        icons = ArrayList<AppInfo?>(List<AppInfo?>(itemsPerPage) { placeholderItem })
    }

    /**
     * Loads each package name in [pinned] into an [AppInfo], applying the selected icon pack.
     */
    fun loadIcons(pinned: ArrayList<String>): ArrayList<AppInfo?> {
        // A missing preference yields null here, and that null is passed on as the pack name.
        val iconPack = TinyDB.preferences.getString("iconPack", "")
        val infos = ArrayList<AppInfo?>()
        val context = context
        val pm = context.packageManager

        // Output keeps the input order with one entry per package name; an empty list gives an
        // empty result.
        for (item in pinned) {
            infos.add(ContextUtils.loadAppInfo(context, localizedContext, item, iconPack, iconPackLoader))
        }

        return infos
    }

    /** Loads user-configurable overlay settings and the current recents mode. */

    fun loadSettings(context: Context?) {
        // The stored number indexes RecentsMode.entries by declaration order, so it must be a
        // valid ordinal; context must be non-null.
        menuMode = RecentsMode.entries[(getPreference(context!!, "appsMenuMode", 0) as Number).toInt()]
        numColumns = (getPreference(context, "appsMenuNumColumns", 2) as Number).toInt()
        numRows = (getPreference(context, "appsMenuNumRows", 3) as Number).toInt()
        // With the defaults 2 columns × 3 rows, a page holds 6 items.
        itemsPerPage = numColumns * numRows
        scaleFactor = (getPreference(context, "appsMenuScaleFactor", 1.0f) as Number).toFloat()
    }

    /** Removes the hint TextView from the container, if present. */

    fun removeHintView() {
        // Detached only if it has a parent, but the field is cleared either way, so a second call
        // does nothing.
        val hintView = hintView

        if (hintView != null) {
            container?.let {
                if (hintView.parent != null) container?.removeView(hintView)
            }
            this.hintView = null
        }
    }

    /** Removes the recents label from the container, if present. */

    fun removeRecentsView() {
        // Same pattern as removeHintView: detach if attached, then forget the label.
        val recentsLabel = recentsLabel

        if (recentsLabel != null) {
            container?.let {
                if (recentsLabel.parent != null) container?.removeView(recentsLabel)
            }
            this.recentsLabel = null
        }
    }

    /**
     * Lays a full-grid label over the recents cells with text telling the user to release; it is
     * skipped for placeholders, modes without recents, or when a label is already present.
     */
    fun addRecentsView() {
        if (placeholderMode) return
        if (menuMode != RecentsMode.COMBINED && menuMode != RecentsMode.RECENTS_ONLY) return
        if (recentsLabel != null) return

        for (v in imageViews) {
            val v = v as ImageView
            v.setImageDrawable(null)
        }

        // cellSize × numRows and cellSize × numColumns are converted as dp values, and only their
        // product is used, to pick the label text.
        val minHeight4Dp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (cellSize * numRows).toFloat(), context.resources.displayMetrics
        ).toInt()

        val minWidth88Dp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (cellSize * numColumns).toFloat(), context.resources.displayMetrics
        ).toInt()

        // Below 22000 square pixels the label shows only a dash instead of the longer message.
        val totalLabelWidth = minHeight4Dp * minWidth88Dp
        val labelText = TextView(context)

        recentsLabel = labelText
        labelText.text =
            if (totalLabelWidth < 22000) "-" else localizedContext.getString(R.string.release_to_enable_recents)
        labelText.gravity = Gravity.CENTER
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        labelText.setTextColor(Color.WHITE)
        labelText.setShadowLayer(5f, 2.3f, 2.5f, Color.BLACK)
        labelText.setBackgroundResource(R.drawable.recents_refreshing_text_bg)

        val rowGap4Dp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
        ).toInt()

        // With the overlay at top or bottom the label is cellSize × numRows wide and cellSize ×
        // numColumns tall; at other positions the two are swapped.
        var labelHeight = cellSize * numRows
        var labelWidth = cellSize * numColumns

        if (OverlayShowingService.overlayPosition != "top" && OverlayShowingService.overlayPosition != "bottom") {
            labelHeight = cellSize * numColumns
            labelWidth = cellSize * numRows
        }

        val labelLayoutParams = RelativeLayout.LayoutParams(labelHeight, labelWidth)
        val rowsSeparatorHeight = cellSize / 2

        // Gap past the pinned grid: with cellSize 120, e 6 and d 7 this is 120 + 6 + 14 = 140 px.
        val topMarginVertical = rowsSeparatorHeight * 2 + ContextUtils.e + 2 * ContextUtils.d

        if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") {
            labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

            // Only the combined menu has pinned cells before recents, so only it pushes the label
            // past them; with 3 rows at cellSize 120 the left margin is 360 + 140 = 500 px.
            if (menuMode == RecentsMode.COMBINED) {
                labelLayoutParams.leftMargin = labelHeight + topMarginVertical
            }

            labelText.setPadding(rowGap4Dp, 0, rowGap4Dp, 0)
        } else {
            labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

            if (menuMode == RecentsMode.COMBINED) {
                labelLayoutParams.topMargin = labelWidth + topMarginVertical
            }

            labelText.setPadding(rowGap4Dp, 0, rowGap4Dp, 0)
        }

        container?.addView(labelText, labelLayoutParams)
    }

    /**
     * Columns then rows, as read by loadSettings.
     */
    fun createGridSize(): MenuViewRect {
        return MenuViewRect(numColumns, numRows)
    }

    fun removeRefreshingView() {
        val container = container

        if (container != null) {
            // The isInitialized check avoids touching refreshingText when construction never
            // created it.
            if (::refreshingText.isInitialized) {
                if (refreshingText.parent != null) container.removeView(refreshingText)
            }
        }
    }

    /**
     * Measures the total pixel size the recents area would occupy along the
     * long axis of the overlay at the given [dpScale] and item count.
     */

    fun measureMenuSize(menuMode: RecentsMode, dpScale: Float, itemCount: Int): Int {
        // Sizes are computed at dpScale and then restored, but the restore also rewrites the
        // shared ContextUtils values from the current display.
        val savedScaleFactor = scaleFactor
        updateDimensions(dpScale)

        val minVerticalSize: Int
        val labelWidth = cellPadding * 2

        // Example at cellSize 120, padding 11, d 7, e 6, 2 items: combined gives 60 + 480 = 540,
        // then 14 + 540 + 6 = 560, then 620 + 22 = 642; other modes give 240 + 22 = 262.
        if (menuMode == RecentsMode.COMBINED) {
            val rowsSeparatorHeight = cellSize / 2
            val itemsHeight = rowsSeparatorHeight + cellSize * 2 * itemCount

            val seperatorLabel = ContextUtils.d * 2 + itemsHeight + ContextUtils.e

            minVerticalSize = seperatorLabel + rowsSeparatorHeight
        } else {
            minVerticalSize = itemCount * cellSize
        }

        updateDimensions(savedScaleFactor)
        return minVerticalSize + labelWidth
    }

    /**
     * Measures the pixel size of [itemCount] cells plus padding at the given [dpScale].
     */

    fun measureItemSize(itemCount: Int, dpScale: Float): Int {
        // Example at cellSize 120 and padding 11: 3 items measure 360 + 22 = 382 px.
        val savedScaleFactor = scaleFactor
        updateDimensions(dpScale)
        val labelWidth = cellPadding * 2
        val minVerticalSize = itemCount * cellSize
        updateDimensions(savedScaleFactor)
        return minVerticalSize + labelWidth
    }

    /**
     * Recalculates all pixel-dimension fields from [dpScaleFactor] multiplied by
     * the shorter display edge, relative to a 1440 px reference.
     */

    fun updateDimensions(dpScaleFactor: Float) {
        val display = context.resources.displayMetrics
        // All sizes use the shorter screen edge, so they stay the same when the device rotates.
        val dpiFactor = min(display.widthPixels, display.heightPixels)
        // Int × Int × Float makes a float; it is divided by 1440 and truncated. With a 1080 edge
        // at scale 1.0, this gives 7, then 6, 3, a cellSize of 120 and a padding of 11.
        val dividerWidthLabel = (10 * dpiFactor * dpScaleFactor / 1440).toInt()
        // Every derived size is at least 1, so a tiny scale never yields a zero or negative size.
        ContextUtils.d = if (dividerWidthLabel <= 0) 1 else dividerWidthLabel
        val dividerHeightLabel = (9 * dpiFactor * dpScaleFactor / 1440).toInt()
        ContextUtils.e = if (dividerHeightLabel <= 0) 1 else dividerHeightLabel
        val dividerHeightEditor = (4 * dpiFactor * dpScaleFactor / 1440).toInt()
        ContextUtils.f = if (dividerHeightEditor <= 0) 1 else dividerHeightEditor
        val cellSizeTemp = (160 * dpiFactor * dpScaleFactor / 1440).toInt()
        cellSize = if (cellSizeTemp <= 0) 1 else cellSizeTemp
        val cellPaddingTemp = (15 * dpiFactor * dpScaleFactor / 1440).toInt()
        cellPadding = if (cellPaddingTemp > 0) cellPaddingTemp else 1
        scaleFactor = dpScaleFactor
    }

    /**
     * Attaches or repositions the "refreshing" label when usage access is granted.
     */
    fun updateRefreshingView() {
        // Shows the refreshing label only for live menus in modes that show recents, and only
        // while usage access is granted.
        if (placeholderMode) return
        if (menuMode != RecentsMode.COMBINED && menuMode != RecentsMode.RECENTS_ONLY) return

        if (hasUsageAccess()) {
            // Unlike addRecentsView, these sizes stay in raw pixels with no dp conversion; the
            // width, height swap and margins follow the same rules.
            val minHeight4Dp = cellSize * numRows
            val minHeight4Dp2 = cellSize * numColumns
            var labelHeight = minHeight4Dp
            var labelWidth = minHeight4Dp2

            if (OverlayShowingService.overlayPosition != "top" && OverlayShowingService.overlayPosition != "bottom") {
                labelHeight = minHeight4Dp2
                labelWidth = minHeight4Dp
            }

            val labelLayoutParams = RelativeLayout.LayoutParams(labelHeight, labelWidth)
            val halfCellSize = cellSize / 2

            val topMarginVertical = halfCellSize * 2 + ContextUtils.e + 2 * ContextUtils.d

            val rowGap4Dp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
            ).toInt()

            if (OverlayShowingService.overlayPosition == "top" || OverlayShowingService.overlayPosition == "bottom") {
                labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

                if (menuMode == RecentsMode.COMBINED) {
                    labelLayoutParams.leftMargin = labelHeight + topMarginVertical
                }

                refreshingText.setPadding(rowGap4Dp, 0, rowGap4Dp, 0)
            } else {
                labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

                if (menuMode == RecentsMode.COMBINED) {
                    labelLayoutParams.topMargin = labelWidth + topMarginVertical
                }

                refreshingText.setPadding(rowGap4Dp, 0, rowGap4Dp, 0)
            }

            container?.let {
                val labelText = refreshingText

                // Added the first time and only re-laid out afterwards, so repeated calls never
                // add it twice.
                if (labelText.parent == null) {
                    container?.addView(labelText, labelLayoutParams)
                } else {
                    container?.updateViewLayout(labelText, labelLayoutParams)
                }
            }
        }
    }

    /** Starts the background refresh of the recents on a single-thread executor. */
    fun startRefresh() {
        if (placeholderMode) return
        // loadingStarted blocks a second refresh from starting while this one is marked as
        // running, and no refresh starts without usage access.
        if (loadingStarted || !hasUsageAccess()) return

        loadingStarted = true
        // Drops anything still queued on the main handler before the new refresh starts.
        mainHandler.removeCallbacksAndMessages(null as Any?)

        val backgroundThread = Executors.newSingleThreadExecutor()
        val mainThreadHandler = Handler(Looper.getMainLooper())
        // Kept so release can cancel a result this refresh has not yet delivered.
        refreshHandler = mainThreadHandler

        backgroundThread.execute(
            ViewUpdateTask(this, 6, mainThreadHandler)
        )
        // Its worker thread ends once that refresh has run.
        backgroundThread.shutdown()
    }

    companion object {
        @JvmStatic
        fun openUsageAccessSettings(controller: RecentsMenuController) {
            try {
                val intentCustom = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                // The package URI asks the settings screen to open this app's own entry, where the
                // device supports that.
                intentCustom.data = Uri.parse("package:" + controller.context.packageName)
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that
                // is not an Activity.
                intentCustom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                controller.context.startActivity(intentCustom, null)
                return
            } catch (_: ActivityNotFoundException) {
                try {
                    // The retry leaves out the package URI, for devices that have no screen for
                    // that data.
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    controller.context.startActivity(intent, null)
                    return
                } catch (e2: ActivityNotFoundException) {
                    ContextUtils.showMessage(
                        controller.context,
                        controller.localizedContext.getString(R.string.req_not_supported_usage_access_permission),
                        R.drawable.ic_baseline_warning_24,
                        MessageType.NONE
                    )
                }
            }
        }
    }
}
