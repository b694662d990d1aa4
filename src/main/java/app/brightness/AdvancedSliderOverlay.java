package app.brightness;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.ContextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.menu.MenuOption;
import app.storage.TinyDB;
import app.ui.AppInfo;
import app.ui.MessageType;
import app.util.ContextUtilsKt;

import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;

/**
 * The advanced slider: the menus of "overlayMenusList" (volume slider, brightness slider, apps
 * list, and the settings button unless "removeSettingsMenu") beside the edge strip, in a window of
 * their own over other apps.
 *
 * The menus stand side by side away from the edge, the first of the list next to it and the
 * settings button after the others unless the list places it. Each runs along the edge, centred
 * on the finger. The window takes no touches: the service hands over the strip's gesture
 * ({@link #onStripTouch}) once the finger moves inwards, and the menu under the finger is the one
 * whose span away from the edge holds it.
 *
 * With placeholderMode (the layout editor) there is no window and no settings listener: the
 * editor shows {@link #layout} itself, and the apps list shows placeholder icons.
 */
public final class AdvancedSliderOverlay {
    /** Menus shown while "overlayMenusList" was never saved (MenuOption ordinals). */
    static final List<Integer> DEFAULT_MENUS = Arrays.asList(MenuOption.VOLUME_SLIDER.ordinal(),
            MenuOption.APPS_LIST.ordinal(), MenuOption.BRIGHTNESS_SLIDER.ordinal());
    /** Fade time of the menus when "advanced_slider_animations_enabled". */
    private static final long FADE_MS = 150L;

    /** Shape of the menu icons' backgrounds ("menuIconStyle"). */
    public static IconShape menuStyle = IconShape.FLAT;
    /** Size of a menu icon and of an apps-list cell: 160/1440 of the shorter screen side. */
    public static int appsMenuSize;
    /** Gap around a menu icon: 15/1440 of the shorter screen side. */
    public static int edgeGap;

    /** Root of the menus; the content of the overlay window. */
    public RelativeLayout layout;
    /** hidden: fading out; idle: no slider expanded; sliderDisabled: brightness cannot be set. */
    public boolean hidden, idle = true, sliderDisabled, settingsMenuRemoved, dimBackground;
    /** Time the finger stays on a slider before it expands ("advanced_slider_action_hold_duration"). */
    public long holdDurationMs;
    public final ContextWrapper contextWrapper;
    /** Gives texts in the app's language. */
    public final Context context;
    public VolumeSlider volumeSlider;
    public BrightnessSlider brightnessSlider;
    public SettingsMenuSlider settingsMenu;
    public ViewGroup.LayoutParams volumeSliderParams, brightnessSliderParams;
    /** The menu under the finger. */
    public MenuOption activeRegion = MenuOption.NONE;
    /** The menus shown, as MenuOption ordinals, the first next to the edge. */
    public ArrayList<Integer> menuOrder;
    public RecentsMenuController appsMenu;

    private final boolean placeholderMode;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable holdTask = new SliderHideTask(this, 2);
    private final Map<MenuOption, View> regions = new LinkedHashMap<>();
    private final ArrayList<View> separators = new ArrayList<>();
    private final ArrayList<ImageView> pinnedViews = new ArrayList<>();
    private LinearLayout row;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private boolean windowAttached, touching, dragged, placed;
    private PrefsChangeListener prefsListener;

    public AdvancedSliderOverlay(ContextWrapper contextWrapper, Context context, boolean placeholderMode) {
        this.contextWrapper = contextWrapper;
        this.context = context != null ? context : contextWrapper;
        this.placeholderMode = placeholderMode;
        new TinyDB(contextWrapper.getApplicationContext());
        int shorter = shorterSide();
        appsMenuSize = Math.max(1, 160 * shorter / 1440);
        edgeGap = Math.max(1, 15 * shorter / 1440);
        int style = TinyDB.preferences.getInt("menuIconStyle", 0);
        menuStyle = IconShape.values()[style >= 0 && style < IconShape.values().length ? style : 0];
        try {
            holdDurationMs = Long.parseLong(TinyDB.preferences.getString("advanced_slider_action_hold_duration", "150"));
        } catch (RuntimeException unreadable) {
            holdDurationMs = 150L;
        }
        dimBackground = TinyDB.preferences.getBoolean("advanced_slider_dim_bg", true);
        settingsMenuRemoved = (Boolean) ContextUtilsKt.getPreference(contextWrapper, "removeSettingsMenu", Boolean.FALSE);
        menuOrder = ContextUtilsKt.filterAvailableMenus(contextWrapper, DEFAULT_MENUS);
        layout = new RelativeLayout(contextWrapper);
        layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        reloadMenus(true);
        if (!placeholderMode) {
            layout.setVisibility(View.GONE);
            windowManager = (WindowManager) contextWrapper.getSystemService(Context.WINDOW_SERVICE);
            windowParams = windowParams();
            try {
                windowManager.addView(layout, windowParams);
                windowAttached = true;
            } catch (RuntimeException noOverlayPermission) {
                // Nothing can be shown; the service asks for the permission.
            }
            prefsListener = new PrefsChangeListener(this, contextWrapper, new ArrayList<>(DEFAULT_MENUS));
            TinyDB.preferences.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    /**
     * Takes the strip's gesture: shows the menus at the finger on the first call, then follows
     * the finger (a hold on a slider expands it, a drag sets its level), and on UP does what the
     * item under the finger does when no slider was expanded. Coordinates are raw.
     *
     * @return false once the gesture is over
     */
    public boolean onStripTouch(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touching) {
                endGesture(x, y, action == MotionEvent.ACTION_UP);
            }
            return false;
        }
        if (!touching || action == MotionEvent.ACTION_DOWN) {
            startGesture(x, y);
        } else {
            moveTo(x, y);
        }
        return true;
    }

    /**
     * Centres the menus on the point along the edge, until the finger reaches one of them: from
     * then on they stay, so that the finger can move along them. (x, y) are relative to the strip
     * window's origin (OverlayShowingService.screenLocation); the distance from the edge is
     * OverlayShowingService.edgeDistance.
     */
    public void positionWindow(int x, int y) {
        int[] origin = contextWrapper instanceof OverlayShowingService
                ? ((OverlayShowingService) contextWrapper).screenLocation : null;
        boolean side = isSide();
        int along = side ? y : x;
        if (origin != null) {
            along += side ? origin[1] : origin[0];
        }
        if (!placed) {
            placeAlong(along);
        }
        if (windowAttached) {
            int distance = OverlayShowingService.edgeDistance;
            if ((side ? windowParams.x : windowParams.y) != distance) {
                windowParams = windowParams();
                windowManager.updateViewLayout(layout, windowParams);
            }
        }
    }

    public void showMenuSeparators() {
        for (View separator : separators) {
            separator.setVisibility(View.VISIBLE);
        }
    }

    /** Makes the menus anew (after a change of their list, style or settings button). */
    public void reloadMenus(boolean hasLayout) {
        volumeSlider = null;
        brightnessSlider = null;
        settingsMenu = null;
        if (hasLayout) {
            buildLayout();
        } else {
            createMenus();
        }
    }

    /** Builds the views of the menus of menuOrder into layout, making the menus that are missing. */
    public void buildLayout() {
        createMenus();
        boolean side = isSide();
        layout.removeAllViews();
        regions.clear();
        separators.clear();
        pinnedViews.clear();
        row = new LinearLayout(contextWrapper);
        row.setOrientation(side ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        row.setGravity(side ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        layout.addView(row, new RelativeLayout.LayoutParams(side ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT, side ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<MenuOption> shown = new ArrayList<>();
        for (Integer ordinal : menuOrder) {
            MenuOption option = MenuOption.values()[ordinal];
            if (option != MenuOption.NONE && (option != MenuOption.SETTINGS || settingsMenu != null)) {
                shown.add(option);
            }
        }
        if (settingsMenu != null && !shown.contains(MenuOption.SETTINGS)) {
            shown.add(MenuOption.SETTINGS);
        }
        // The row runs from left to right (top to bottom), so next to a right or bottom edge it
        // starts with the last menu.
        boolean reversed = "right".equals(position()) || "bottom".equals(position());
        for (int i = 0; i < shown.size(); i++) {
            if (i > 0) {
                addSeparator(side);
            }
            MenuOption option = shown.get(reversed ? shown.size() - 1 - i : i);
            regions.put(option, addMenu(option, side));
        }
        if (windowAttached) {
            windowParams = windowParams();
            windowManager.updateViewLayout(layout, windowParams);
        }
    }

    /** Removes the window and the settings listener, and stops the apps list's refresh. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        touching = false;
        if (prefsListener != null) {
            TinyDB.preferences.unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefsListener = null;
        }
        if (windowAttached) {
            windowAttached = false;
            layout.clearAnimation();
            try {
                windowManager.removeViewImmediate(layout);
            } catch (RuntimeException alreadyGone) {
                // the system removed it with the service
            }
        }
        if (appsMenu != null) {
            appsMenu.release();
        }
    }

    private void startGesture(int x, int y) {
        handler.removeCallbacksAndMessages(null);
        touching = true;
        dragged = false;
        placed = false;
        idle = true;
        hidden = false;
        sliderDisabled = false;
        activeRegion = MenuOption.NONE;
        collapse(volumeSlider, volumeSliderParams);
        collapse(brightnessSlider, brightnessSliderParams);
        row.requestLayout();
        refreshAppsMenu();
        showMenuSeparators();
        placeAlong(isSide() ? y : x);
        layout.animate().cancel();
        layout.clearAnimation();
        layout.setVisibility(View.VISIBLE);
        if (OverlayShowingService.advancedSliderAnimations) {
            layout.setAlpha(0f);
            layout.animate().alpha(1f).setDuration(FADE_MS);
        } else {
            layout.setAlpha(1f);
        }
        moveTo(x, y);
    }

    private void moveTo(int x, int y) {
        if (sliderDisabled) {
            return;
        }
        if (!idle) {
            // A slider was expanded by the hold (SliderHideTask 2): the finger sets its level.
            for (View separator : separators) {
                separator.setVisibility(View.INVISIBLE);
            }
            BaseSlider slider = activeSlider();
            if (slider != null && slider.getThumbView() != null && slider.getThumbView().getVisibility() == View.VISIBLE) {
                slider.dragTo(x, y);
                dragged = true;
            }
            return;
        }
        MenuOption region = regionAt(x, y);
        placed |= region != MenuOption.NONE;
        if (region == activeRegion) {
            return;
        }
        activeRegion = region;
        handler.removeCallbacks(holdTask);
        if (region == MenuOption.VOLUME_SLIDER || region == MenuOption.BRIGHTNESS_SLIDER) {
            handler.postDelayed(holdTask, holdDurationMs);
        }
    }

    private void endGesture(int x, int y, boolean released) {
        handler.removeCallbacks(holdTask);
        touching = false;
        if (released && !sliderDisabled) {
            if (idle) {
                tap(x, y);
            } else {
                BaseSlider slider = activeSlider();
                if (slider != null) {
                    // After a drag the setting is made active (brightness manual) so the level stays.
                    slider.finishDrag(dragged);
                }
            }
        }
        idle = true;
        hidden = true;
        activeRegion = MenuOption.NONE;
        long delay = 0L;
        if (OverlayShowingService.advancedSliderAnimations && layout.getVisibility() == View.VISIBLE) {
            delay = FADE_MS;
            layout.animate().alpha(0f).setDuration(FADE_MS);
        }
        handler.postDelayed(new SliderHideTask(this, 0), delay);
        handler.postDelayed(new SliderHideTask(this, 1), delay);
    }

    private void tap(int x, int y) {
        switch (regionAt(x, y)) {
            case VOLUME_SLIDER:
                volumeSlider.handleTap(x, y);
                volumeSlider.updateIcon();
                break;
            case BRIGHTNESS_SLIDER:
                brightnessSlider.handleTap(x, y);
                brightnessSlider.updateIcon();
                break;
            case SETTINGS:
                start(new Intent(contextWrapper, MainActivity.class));
                break;
            case APPS_LIST:
                tapApps(x, y);
                break;
            default:
                break;
        }
    }

    private void tapApps(int x, int y) {
        RecentsMenuController apps = appsMenu;
        if (apps.getRecentsLabel() != null && contains(apps.getRecentsLabel(), x, y)) {
            // "Release to enable recents": the dialog leads to the usage-access screen.
            ContextUtils.showDialog(contextWrapper, context, x, y, R.string.dialog_title_open_system_settings,
                    R.string.req_usage_access_for_recents, R.string.ok, null, null,
                    new DelayedBrightnessTask(apps, 0), null, new DelayedBrightnessTask(apps, 1), null);
            return;
        }
        int pinned = indexAt(pinnedViews, x, y);
        if (pinned >= 0 && pinned < apps.icons.size()) {
            launch(apps.icons.get(pinned));
            return;
        }
        int recent = indexAt(apps.imageViews, x, y);
        if (recent >= 0 && recent < apps.recentItems.size() && apps.imageViews.get(recent).getDrawable() != null) {
            launch(apps.recentItems.get(recent));
        }
    }

    /** Starts an app ("package") or a shortcut ("#" + intent URI) of the apps list. */
    private void launch(AppInfo app) {
        if (app == null || placeholderMode) {
            return;
        }
        Intent intent = null;
        String entry = app.packageName;
        try {
            intent = entry.startsWith("#") ? Intent.parseUri(entry.substring(1), 0)
                    : contextWrapper.getPackageManager().getLaunchIntentForPackage(entry);
        } catch (java.net.URISyntaxException brokenShortcut) {
            // reported below
        }
        if (intent == null || !start(intent)) {
            ContextUtils.showMessage(contextWrapper, context.getString(R.string.app_not_installed),
                    R.drawable.ic_baseline_warning_24, MessageType.WARNING);
        }
    }

    private boolean start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            contextWrapper.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException notStartable) {
            return false;
        }
    }

    private BaseSlider activeSlider() {
        if (activeRegion == MenuOption.VOLUME_SLIDER) {
            return volumeSlider;
        }
        return activeRegion == MenuOption.BRIGHTNESS_SLIDER ? brightnessSlider : null;
    }

    /** The menu whose span away from the edge holds the point. */
    private MenuOption regionAt(int x, int y) {
        boolean side = isSide();
        int[] location = new int[2];
        for (Map.Entry<MenuOption, View> region : regions.entrySet()) {
            View view = region.getValue();
            view.getLocationOnScreen(location);
            if (side ? x >= location[0] && x < location[0] + view.getWidth()
                    : y >= location[1] && y < location[1] + view.getHeight()) {
                return region.getKey();
            }
        }
        return MenuOption.NONE;
    }

    private static boolean contains(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return view.isShown() && x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    private static int indexAt(List<ImageView> views, int x, int y) {
        for (int i = 0; i < views.size(); i++) {
            if (contains(views.get(i), x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Shifts the row along the edge so that its middle is at the point, keeping it on screen. */
    private void placeAlong(int along) {
        boolean side = isSide();
        DisplayMetrics metrics = contextWrapper.getResources().getDisplayMetrics();
        int length = side ? layout.getHeight() : layout.getWidth();
        if (length <= 0) {
            length = side ? metrics.heightPixels : metrics.widthPixels;
        }
        int extent = 0;
        for (View menu : regions.values()) {
            menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            extent = Math.max(extent, side ? menu.getMeasuredHeight() : menu.getMeasuredWidth());
        }
        int room = Math.max(0, (length - extent) / 2);
        float shift = Math.max(-room, Math.min(room, along - length / 2));
        if (side) {
            row.setTranslationY(shift);
        } else {
            row.setTranslationX(shift);
        }
    }

    private void createMenus() {
        int shorter = shorterSide();
        // A slider's track is 600/1440 of the shorter side; expanded, the slider takes twice that.
        int length = Math.max(1, 600 * shorter / 1440);
        int cross = Math.max(1, 190 * shorter / 1440);
        if (volumeSlider == null && menuOrder.contains(MenuOption.VOLUME_SLIDER.ordinal())) {
            volumeSlider = new VolumeSlider(contextWrapper, context, length, cross, true, false);
        }
        if (brightnessSlider == null && menuOrder.contains(MenuOption.BRIGHTNESS_SLIDER.ordinal())) {
            brightnessSlider = new BrightnessSlider(contextWrapper, context, length, cross, true, false);
        }
        if (settingsMenu == null && !settingsMenuRemoved) {
            settingsMenu = new SettingsMenuSlider(contextWrapper, context, !placeholderMode);
        }
        boolean apps = placeholderMode || menuOrder.contains(MenuOption.APPS_LIST.ordinal());
        if (apps && appsMenu == null) {
            appsMenu = new RecentsMenuController(contextWrapper, context, placeholderMode);
        } else if (!apps && appsMenu != null) {
            appsMenu.release();
            appsMenu = null;
        }
    }

    private View addMenu(MenuOption option, boolean side) {
        switch (option) {
            case VOLUME_SLIDER:
                volumeSliderParams = sliderParams(volumeSlider, side);
                return addToRow(volumeSlider.buildLayout(), volumeSliderParams);
            case BRIGHTNESS_SLIDER:
                brightnessSliderParams = sliderParams(brightnessSlider, side);
                return addToRow(brightnessSlider.buildLayout(), brightnessSliderParams);
            case SETTINGS:
                return addSettingsButton();
            default:
                return addAppsMenu(side);
        }
    }

    private View addToRow(View menu, ViewGroup.LayoutParams params) {
        row.addView(menu, params);
        return menu;
    }

    /** A slider in the menu is its icon until a hold expands it along the edge. */
    private static LinearLayout.LayoutParams sliderParams(BaseSlider slider, boolean side) {
        int small = slider.getSmallSize(slider.scale);
        return new LinearLayout.LayoutParams(side ? slider.getCrossLength() : small, side ? small : slider.getCrossLength());
    }

    private void collapse(BaseSlider slider, ViewGroup.LayoutParams params) {
        if (slider == null || params == null || slider.getRootLayout() == null) {
            return;
        }
        if (isSide()) {
            params.height = slider.getSmallSize(slider.scale);
        } else {
            params.width = slider.getSmallSize(slider.scale);
        }
        slider.showThumbOnly();
        slider.updateIcon();
    }

    private View addSettingsButton() {
        SettingsMenuSlider settings = settingsMenu;
        RelativeLayout button = new RelativeLayout(contextWrapper);
        ImageView icon = new ImageView(contextWrapper);
        icon.setImageResource(R.drawable.ic_advanced_slider_settings);
        icon.setBackground(ContextUtilsKt.createIconDrawable(contextWrapper, menuStyle, R.color.gray));
        icon.setContentDescription(context.getString(R.string.advanced_slider_settings_button));
        int padding = settings.menuSize / 5;
        icon.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(settings.menuSize, settings.menuSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.addView(icon, iconParams);
        settings.layout = button;
        int size = settings.menuSize + 2 * settings.gapSize;
        return addToRow(button, new LinearLayout.LayoutParams(size, size));
    }

    /**
     * The apps list: a grid of the pinned apps, then, in the modes with recents, a divider and a
     * grid of the recent apps, along the edge. A grid is numColumns cells away from the edge and
     * numRows cells along it.
     */
    private View addAppsMenu(boolean side) {
        RecentsMenuController apps = appsMenu;
        RelativeLayout grid = new RelativeLayout(contextWrapper);
        int cell = apps.getCellSize();
        int padding = apps.getCellPadding();
        grid.setPadding(padding, padding, padding, padding);
        // The "refreshing" label may still hang in the grid of the former layout.
        apps.removeRefreshingView();
        apps.container = grid;
        apps.setRecentsLabel(null);
        apps.setHintView(null);
        apps.imageViews.clear();
        boolean pinned = apps.menuMode != RecentsMode.RECENTS_ONLY;
        boolean recents = apps.menuMode != RecentsMode.PINNED_ONLY;
        int offset = 0;
        if (pinned) {
            for (int i = 0; i < apps.itemsPerPage; i++) {
                ImageView view = addCell(grid, i, offset, side, cell);
                AppInfo app = i < apps.icons.size() ? apps.icons.get(i) : null;
                view.setImageDrawable(app != null ? app.icon : null);
                pinnedViews.add(view);
            }
            offset = apps.numRows * cell;
        }
        if (pinned && recents) {
            // The divider sits in a gap of half a cell, d, e (its thickness), d and half a cell,
            // where RecentsMenuController places its labels.
            View divider = new View(contextWrapper);
            divider.setBackgroundColor(0x80FFFFFF);
            int across = apps.numColumns * cell;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side ? across : ContextUtils.e,
                    side ? ContextUtils.e : across);
            if (side) {
                params.topMargin = offset + cell / 2 + ContextUtils.d;
            } else {
                params.leftMargin = offset + cell / 2 + ContextUtils.d;
            }
            grid.addView(divider, params);
            offset += cell + ContextUtils.e + 2 * ContextUtils.d;
        }
        if (recents) {
            for (int i = 0; i < apps.itemsPerPage; i++) {
                apps.imageViews.add(addCell(grid, i, offset, side, cell));
            }
        }
        addToRow(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshAppsMenu();
        return grid;
    }

    private ImageView addCell(RelativeLayout grid, int index, int offset, boolean side, int cell) {
        int across = index % appsMenu.numColumns;
        int along = index / appsMenu.numColumns;
        ImageView view = new ImageView(contextWrapper);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = cell / 10;
        view.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cell, cell);
        params.leftMargin = side ? across * cell : offset + along * cell;
        params.topMargin = side ? offset + along * cell : across * cell;
        grid.addView(view, params);
        return view;
    }

    /**
     * Shows the recent apps loaded so far, or, without usage access, the label that leads to it;
     * starts loading them once access is given.
     */
    private void refreshAppsMenu() {
        RecentsMenuController apps = appsMenu;
        if (apps == null || apps.container == null || apps.imageViews.isEmpty()) {
            return;
        }
        if (!apps.placeholderMode) {
            if (!apps.hasUsageAccess()) {
                apps.addRecentsView();
                return;
            }
            if (apps.getRecentsLabel() != null) {
                apps.removeRecentsView();
                apps.startRefresh();
            }
            if (apps.loadingStarted) {
                apps.updateRefreshingView();
            }
        }
        List<AppInfo> shown = apps.placeholderMode ? apps.icons : apps.recentItems;
        for (int i = 0; i < apps.imageViews.size(); i++) {
            AppInfo app = i < shown.size() ? shown.get(i) : null;
            apps.imageViews.get(i).setImageDrawable(app != null ? app.icon : null);
        }
    }

    private void addSeparator(boolean side) {
        View separator = new View(contextWrapper);
        separator.setBackgroundColor(0x66FFFFFF);
        int thickness = Math.max(1, edgeGap / 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side ? thickness : appsMenuSize / 2,
                side ? appsMenuSize / 2 : thickness);
        if (side) {
            params.leftMargin = edgeGap;
            params.rightMargin = edgeGap;
        } else {
            params.topMargin = edgeGap;
            params.bottomMargin = edgeGap;
        }
        row.addView(separator, params);
        separators.add(separator);
    }

    /**
     * A window along the whole edge, edgeDistance from it, that takes no touches; with
     * dimBackground it dims the screen behind it while the menus show.
     */
    private WindowManager.LayoutParams windowParams() {
        boolean side = isSide();
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (dimBackground) {
            flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                side ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                side ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ContextUtils.overlayWindowType(), flags, PixelFormat.TRANSLUCENT);
        params.dimAmount = 0.4f;
        params.gravity = OverlayShowingService.edgeGravity(position());
        if (side) {
            params.x = OverlayShowingService.edgeDistance;
        } else {
            params.y = OverlayShowingService.edgeDistance;
        }
        return params;
    }

    private static String position() {
        String position = OverlayShowingService.overlayPosition;
        return position != null ? position : "right";
    }

    /** Left or right edge: the menus run along y. */
    private static boolean isSide() {
        return !OverlayShowingService.alongTopOrBottom();
    }

    private int shorterSide() {
        DisplayMetrics metrics = contextWrapper.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
