package com.oblavel.easyslider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.ContextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import app.brightness.AdvancedSliderOverlay;
import app.brightness.RecentsMenuController;
import app.menu.MenuOption;
import app.storage.TinyDB;
import app.ui.ActionClickListener;
import app.ui.ActionTask;
import app.ui.ApplyOverlayClickListener;
import app.ui.DotPathView;
import app.ui.EditViewsClickListener;
import app.ui.ExitOrMenuBackCallback;
import app.ui.MenuTouchListener;
import app.ui.MessageType;
import app.ui.MultiFunction;
import app.ui.NoOpListener;
import app.ui.ScreenHeightView;
import app.ui.SliderMenuClickListener;
import app.ui.ViewUpdateTask;
import app.util.ContextUtilsKt;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

/**
 * The expert-mode layout editor: edits the advanced slider's menus for one orientation (intent
 * extra "orientation", "portrait" or "landscape") and saves them as that orientation's layout.
 *
 * The activity is locked to that orientation, so the per-layout keys the helpers derive from the
 * current configuration (ContextUtilsKt.getPreference / putPref / putList, the restore in
 * ActionTask) are the edited orientation's. The slider is shown as the overlay shows it, with
 * placeholder apps, at its distance from the screen edge: a tap on a menu selects it (remove, or
 * change the apps grid), a drag moves the menus away from or towards the edge, "+" adds a menu.
 * Menus lie side by side away from the edge, so what must fit is their total thickness plus the
 * distance from the edge, across the screen.
 */
public final class ActivityAdvancedSliderEditViews extends AppCompatActivity {

    /** A flag value meaning "nothing set"; callers only read it. */
    public static final int FLAG_NONE = 0;

    /** True when the layout differs from the saved one. */
    public boolean layoutChanged;
    /**
     * The same flag as layoutChanged, for the discard button's listener: brought up to date just
     * before that listener reads it.
     */
    public boolean hasUnsavedChanges;
    /** True while the options popup window is attached. */
    public boolean overlayAttached;
    public TinyDB tinyDB;
    /** The edited slider, built with placeholder apps. */
    public AdvancedSliderOverlay advancedMenus;
    /** The activity's window manager: the options popup and the screen height probe. */
    public WindowManager wm;
    /** The smallest scale factor a menu may be shrunk to so that it fits. */
    public float scale = 0.5f;
    /** The screen height the slider may use, in px. */
    public int screenHeight;
    /** The screen height below the status bar, measured by a ScreenHeightView; 0 until then. */
    public int availableHeight;
    /** Size in px of the slider's menus as last laid out. */
    public float layoutWidth;
    public float layoutHeight;
    /** Distance in px of the menus from the screen edge. */
    public float layoutOffset;
    /** The shown menus' views (tagged by menu) with their bounds on screen; see computeMenuBounds. */
    public ArrayList<Pair<ViewGroup, Rect>> menuViews = new ArrayList<>();
    /** The menu the user selected in the preview, or null. */
    public MenuOption selectedMenuType;
    /** Pulses the help button until the help has been read once. */
    public ValueAnimator helpPulseAnimator;
    public View helpButton;
    public ShapeDrawable helpButtonDrawable;
    /** Size in px of the help button. */
    public int buttonSize;

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE, from the "orientation" extra. */
    public int orientation;
    public ViewGroup editRoot;
    public FrameLayout previewArea;
    /** The dotted line where the menus start, at layoutOffset from the edge. */
    public DotPathView edgeLine;
    /** Frames the selected menu in the preview. */
    public View selectionFrame;
    /** The options popup's window (a dimmed full-screen container) and its content. */
    public FrameLayout optionsContainer;
    public ViewGroup optionsMenu;
    /** The apps menu panel: mode, columns, rows. */
    public ViewGroup appsMenuPanel;
    public final Ref.IntRef appsMode = new Ref.IntRef();
    public SeekLayout columnsSeek;
    public SeekLayout rowsSeek;
    public TextView appsModeLabel;
    public MultiFunction appsModeLabelSetter;
    public ScreenHeightView screenHeightView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewUpdateTask pendingOptionsRemoval;
    private ViewGroup shownLayout;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean touchOnMenus;
    private boolean dragging;

    /**
     * True when an expert layout is saved for the current orientation: its distance from the edge
     * is then the layout's own, so the settings screen shows a dummy in place of the global one.
     */
    public static boolean isEdgeDistanceHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("expertModeSaved" + ContextUtilsKt.getPreferenceKeySuffix(context), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = "landscape".equals(getIntent().getStringExtra("orientation"))
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        tinyDB = new TinyDB(getApplicationContext());
        wm = getWindowManager();
        setContentView(R.layout.activity_advanced_slider_edit_views);
        editRoot = findViewById(R.id.editRoot);
        previewArea = findViewById(R.id.previewArea);
        previewArea.setOnTouchListener((v, event) -> onPreviewTouch(event));
        edgeLine = new DotPathView(this);
        previewArea.addView(edgeLine, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        selectionFrame = new View(this);
        selectionFrame.setBackgroundColor(0x5542A5F5);
        selectionFrame.setVisibility(View.GONE);
        previewArea.addView(selectionFrame, new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.LEFT));

        ImageView addButton = findViewById(R.id.btnAddMenu);
        addButton.setOnTouchListener(new MenuTouchListener(new Ref.IntRef(), new Ref.IntRef(), addButton, this));
        findViewById(R.id.btnSave).setOnClickListener(new EditViewsClickListener(this, 7));
        ActionClickListener discard = new ActionClickListener(this, editRoot, 0);
        findViewById(R.id.btnDiscard).setOnClickListener(v -> {
            hasUnsavedChanges = layoutChanged;
            discard.onClick(v);
        });
        findViewById(R.id.btnRestoreDefaults).setOnClickListener(new ActionClickListener(this, editRoot, 1));
        findViewById(R.id.btnClose).setOnClickListener(new EditViewsClickListener(this, 6));
        setUpHelpButton();
        getOnBackPressedDispatcher().addCallback(this, new ExitOrMenuBackCallback(this));

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        loadLayout();
        editRoot.post(this::measureAvailableHeight);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (helpPulseAnimator != null) {
            helpPulseAnimator.cancel();
        }
        removeOptionsWindowNow();
        removeView(screenHeightView);
        releaseSlider();
        super.onDestroy();
    }

    private void setUpHelpButton() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
        helpButton = findViewById(R.id.btnHelp);
        helpButtonDrawable = new ShapeDrawable(new OvalShape());
        boolean read = TinyDB.preferences.getBoolean("expertHelpRead", false);
        helpButtonDrawable.getPaint().setColor(ContextCompat.getColor(this, read ? R.color.gray : R.color.blue_royal));
        helpButton.setBackground(helpButtonDrawable);
        helpButton.setOnClickListener(new EditViewsClickListener(this, 0));
        if (!read) {
            ValueAnimator pulse = ValueAnimator.ofInt(buttonSize, buttonSize * 5 / 4);
            pulse.setDuration(700);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = helpButton.getLayoutParams();
                params.width = params.height = (int) animation.getAnimatedValue();
                helpButton.setLayoutParams(params);
            });
            helpPulseAnimator = pulse;
            pulse.start();
        }
    }

    /** Adds a ScreenHeightView window, which reports availableHeight and removes itself. */
    private void measureAvailableHeight() {
        if (isFinishing() || editRoot.getWindowToken() == null) {
            return;
        }
        screenHeightView = new ScreenHeightView(this, handler);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        try {
            wm.addView(screenHeightView, params);
        } catch (RuntimeException noWindow) {
            screenHeightView = null;
        }
    }

    /** Reads the edited orientation's saved (or global) layout into a new slider and shows it. */
    private void loadLayout() {
        OverlayShowingService.overlayPosition = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? tinyDB.getString("overlay_pos_landscape", "bottom")
                : tinyDB.getString("overlay_pos_portrait", "right");
        Object distance = ContextUtilsKt.getPreference(this, "advanced_slider_distance_from_edge", "0");
        float dp;
        try {
            dp = Float.parseFloat(distance.toString());
        } catch (NumberFormatException notNumber) {
            dp = 0;
        }
        layoutOffset = Math.max(0, dp * getResources().getDisplayMetrics().density);
        advancedMenus = new AdvancedSliderOverlay(this, this, true);
        selectedMenuType = null;
        placeToolbar();
        applyMenuLayout();
        refreshMenus();
    }

    /** Puts the tools on the side away from the slider's edge. */
    private void placeToolbar() {
        View toolbar = findViewById(R.id.editToolbar);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        switch (String.valueOf(OverlayShowingService.overlayPosition)) {
            case "left":
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case "top":
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case "bottom":
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            default:
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
        }
        toolbar.setLayoutParams(params);
    }

    private void releaseSlider() {
        if (advancedMenus == null) {
            return;
        }
        removeView(advancedMenus.layout);
        shownLayout = null;
        advancedMenus.destroy();
        advancedMenus = null;
    }

    /** Takes a view out of its parent or its window, if it is in one. */
    private void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        } else if (parent != null) {
            try {
                wm.removeViewImmediate(view);
            } catch (RuntimeException notThere) {
                // Already gone with its window.
            }
        }
    }

    /** Discards the edits: reloads the saved layout and closes popups and panels. */
    public void restart() {
        removeOptionsWindowNow();
        hideModifyAppsMenu();
        releaseSlider();
        loadLayout();
        layoutChanged = false;
        hasUnsavedChanges = false;
    }

    /**
     * Makes the slider's menus anew from its current list, settings button and apps grid, and
     * shows them in the preview.
     */
    public void applyMenuLayout() {
        advancedMenus.reloadMenus(true);
        placePreview();
    }

    /** Shows the slider's current layout in the preview at layoutOffset from its edge. */
    public void placePreview() {
        if (advancedMenus == null || advancedMenus.layout == null) {
            return;
        }
        ViewGroup layout = advancedMenus.layout;
        if (layout != shownLayout) {
            removeView(shownLayout);
            shownLayout = layout;
        }
        if (layout.getParent() != previewArea) {
            removeView(layout);
            previewArea.addView(layout, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
        layout.setVisibility(View.VISIBLE);
        layout.setAlpha(1f);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Along the edge the menus' row fills the preview, as it does when the preview is laid out.
        boolean horizontal = OverlayShowingService.alongTopOrBottom();
        int along = View.MeasureSpec.makeMeasureSpec(horizontal ? areaWidth() : areaHeight(), View.MeasureSpec.EXACTLY);
        layout.measure(horizontal ? along : unspecified, horizontal ? unspecified : along);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layoutWidth = layout.getMeasuredWidth();
        layoutHeight = layout.getMeasuredHeight();
        if (availableHeight > 0) {
            screenHeight = availableHeight;
        }
        positionPreview();
    }

    private int areaWidth() {
        return previewArea.getWidth() > 0 ? previewArea.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int areaHeight() {
        return previewArea.getHeight() > 0 ? previewArea.getHeight() : screenHeight;
    }

    /** Room across the screen, away from the edge: what the menus and their distance must fit in. */
    private float acrossSize() {
        return OverlayShowingService.alongTopOrBottom() ? screenHeight : getResources().getDisplayMetrics().widthPixels;
    }

    /** Thickness of the menus away from the edge. */
    private float layoutThickness() {
        return OverlayShowingService.alongTopOrBottom() ? layoutHeight : layoutWidth;
    }

    private void positionPreview() {
        ViewGroup layout = advancedMenus.layout;
        int width = areaWidth();
        int height = areaHeight();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float x;
        float y;
        float lineX;
        float lineY;
        switch (String.valueOf(OverlayShowingService.overlayPosition)) {
            case "left":
                x = layoutOffset;
                y = (height - layoutHeight) / 2;
                lineX = layoutOffset - radius;
                lineY = 0;
                break;
            case "top":
                x = (width - layoutWidth) / 2;
                y = layoutOffset;
                lineX = 0;
                lineY = layoutOffset - radius;
                break;
            case "bottom":
                x = (width - layoutWidth) / 2;
                y = height - layoutOffset - layoutHeight;
                lineX = 0;
                lineY = height - layoutOffset - radius;
                break;
            default:
                x = width - layoutOffset - layoutWidth;
                y = (height - layoutHeight) / 2;
                lineX = width - layoutOffset - radius;
                lineY = 0;
                break;
        }
        layout.setTranslationX(x);
        layout.setTranslationY(y);

        DotPathView line = edgeLine;
        line.dotPath.reset();
        if (OverlayShowingService.alongTopOrBottom()) {
            line.dotPath.moveTo(0, radius);
            line.dotPath.lineTo(width, radius);
            line.contentWidth = width;
            line.contentHeight = 2 * radius;
        } else {
            line.dotPath.moveTo(radius, 0);
            line.dotPath.lineTo(radius, height);
            line.contentWidth = 2 * radius;
            line.contentHeight = height;
        }
        line.setTranslationX(lineX);
        line.setTranslationY(lineY);
        line.requestLayout();
        line.invalidate();
    }

    /**
     * Fills menuViews with the view of each shown menu, tagged "settingsMenu", "volumeSlider",
     * "brightnessSlider" or "appsList", and its bounds on screen.
     */
    public void computeMenuBounds() {
        ArrayList<Pair<ViewGroup, Rect>> views = new ArrayList<>();
        AdvancedSliderOverlay menus = advancedMenus;
        if (!menus.settingsMenuRemoved && menus.settingsMenu != null) {
            addBounds(views, menus.settingsMenu.layout, "settingsMenu");
        }
        for (Integer ordinal : menus.menuOrder) {
            if (ordinal == MenuOption.VOLUME_SLIDER.ordinal() && menus.volumeSlider != null) {
                addBounds(views, menus.volumeSlider.getRootLayout(), "volumeSlider");
            } else if (ordinal == MenuOption.BRIGHTNESS_SLIDER.ordinal() && menus.brightnessSlider != null) {
                addBounds(views, menus.brightnessSlider.getRootLayout(), "brightnessSlider");
            } else if (ordinal == MenuOption.APPS_LIST.ordinal() && menus.appsMenu != null) {
                addBounds(views, menus.appsMenu.container, "appsList");
            }
        }
        // The room a menu added next to the others takes besides its own size: the gaps around
        // the separator between two menus.
        ContextUtils.menuSeparatorGap = 2 * AdvancedSliderOverlay.edgeGap;
        menuViews = views;
    }

    private void addBounds(ArrayList<Pair<ViewGroup, Rect>> views, ViewGroup view, String tag) {
        if (view == null || !isInPreview(view)) {
            return;
        }
        view.setTag(tag);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        views.add(new Pair<>(view, new Rect(location[0], location[1], location[0] + width, location[1] + height)));
    }

    private boolean isInPreview(View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == previewArea) {
                return true;
            }
        }
        return false;
    }

    private static MenuOption menuOfTag(Object tag) {
        if ("settingsMenu".equals(tag)) return MenuOption.SETTINGS;
        if ("volumeSlider".equals(tag)) return MenuOption.VOLUME_SLIDER;
        if ("brightnessSlider".equals(tag)) return MenuOption.BRIGHTNESS_SLIDER;
        if ("appsList".equals(tag)) return MenuOption.APPS_LIST;
        return null;
    }

    /** The menu shown at a point on screen, or null. */
    public MenuOption menuAt(int x, int y) {
        computeMenuBounds();
        for (Pair<ViewGroup, Rect> menu : menuViews) {
            if (menu.getSecond().contains(x, y)) {
                return menuOfTag(menu.getFirst().getTag());
            }
        }
        return null;
    }

    /** Updates the menus' bounds and the frame of the selected menu. */
    public void refreshMenus() {
        computeMenuBounds();
        Rect selected = null;
        for (Pair<ViewGroup, Rect> menu : menuViews) {
            if (selectedMenuType != null && menuOfTag(menu.getFirst().getTag()) == selectedMenuType) {
                selected = menu.getSecond();
            }
        }
        if (selected == null) {
            selectionFrame.setVisibility(View.GONE);
            return;
        }
        int[] origin = new int[2];
        previewArea.getLocationOnScreen(origin);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectionFrame.getLayoutParams();
        params.width = selected.width();
        params.height = selected.height();
        selectionFrame.setLayoutParams(params);
        selectionFrame.setTranslationX(selected.left - origin[0]);
        selectionFrame.setTranslationY(selected.top - origin[1]);
        selectionFrame.setVisibility(View.VISIBLE);
        selectionFrame.bringToFront();
    }

    /** Selects a menu of the preview (null for none) and frames it. */
    public void selectMenu(MenuOption option) {
        selectedMenuType = option;
        refreshMenus();
    }

    /** Shows the menus after one was added or removed; the selection is cleared. */
    public void showAdvancedMenus() {
        selectedMenuType = null;
        applyMenuLayout();
        refreshMenus();
    }

    /**
     * Checks that the menus still fit across the screen with [option] added: 0 when they do, else
     * 1 after telling the user. The slider is left as it was; the caller adds the menu.
     */
    public int fitMenuOnScreen(MenuOption option) {
        AdvancedSliderOverlay menus = advancedMenus;
        boolean settingsRemoved = menus.settingsMenuRemoved;
        ArrayList<Integer> order = new ArrayList<>(menus.menuOrder);
        if (option == MenuOption.SETTINGS) {
            menus.settingsMenuRemoved = false;
        } else if (!menus.menuOrder.contains(option.ordinal())) {
            menus.menuOrder.add(option.ordinal());
        }
        applyMenuLayout();
        boolean fits = layoutThickness() + layoutOffset <= acrossSize();
        menus.settingsMenuRemoved = settingsRemoved;
        menus.menuOrder.clear();
        menus.menuOrder.addAll(order);
        applyMenuLayout();
        if (fits) {
            return 0;
        }
        ContextUtils.showMessage(this, getString(R.string.advanced_slider_overlay_expert_not_fit),
                R.drawable.ic_baseline_warning_24, MessageType.NONE);
        return 1;
    }

    /**
     * After [option] was added: when the menus now reach past three quarters of the screen, warns
     * that the outer ones are hard to reach, unless the user chose not to be asked again
     * (ActionTask 2).
     */
    public void showLongMenuWarning(MenuOption option) {
        if (TinyDB.preferences.getBoolean("expertTooLongDontAsk", false)) {
            return;
        }
        if (layoutThickness() + layoutOffset <= acrossSize() * 3 / 4) {
            return;
        }
        ContextUtils.showDialog(this, this, null, null, R.string.advanced_slider_overlay_expert_too_long_title,
                R.string.advanced_slider_overlay_expert_too_long_body, R.string.ok, null,
                R.string.advanced_slider_overlay_expert_too_long_dont_ask, null, null, null, new ActionTask(this, 2));
    }

    // Touches on the preview: a tap selects the menu under the finger, a drag from the menus moves
    // them away from or towards the edge.
    private boolean onPreviewTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downOffset = layoutOffset;
                dragging = false;
                touchOnMenus = menuAt((int) downX, (int) downY) != null;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float inwards;
                switch (String.valueOf(OverlayShowingService.overlayPosition)) {
                    case "left": inwards = event.getRawX() - downX; break;
                    case "top": inwards = event.getRawY() - downY; break;
                    case "bottom": inwards = downY - event.getRawY(); break;
                    default: inwards = downX - event.getRawX(); break;
                }
                if (!dragging && touchOnMenus && Math.abs(inwards) > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    float offset = Math.max(0, Math.min(downOffset + inwards, acrossSize() - layoutThickness()));
                    if (offset != layoutOffset) {
                        layoutOffset = offset;
                        layoutChanged = true;
                        positionPreview();
                        selectionFrame.setVisibility(View.GONE);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    refreshMenus();
                } else {
                    MenuOption option = menuAt((int) event.getRawX(), (int) event.getRawY());
                    selectMenu(option);
                    if (option != null) {
                        showSelectedMenuOptions(option, (int) event.getRawX(), (int) event.getRawY());
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private static int labelOf(MenuOption option) {
        switch (option) {
            case VOLUME_SLIDER: return R.string.menu_type_volume_slider;
            case BRIGHTNESS_SLIDER: return R.string.menu_type_brightness_slider;
            case APPS_LIST: return R.string.menu_type_apps_list;
            default: return R.string.menu_type_settings;
        }
    }

    /** The popup of a selected menu: change (apps menu only), remove, cancel. */
    private void showSelectedMenuOptions(MenuOption option, int x, int y) {
        ViewGroup options = (ViewGroup) getLayoutInflater().inflate(R.layout.advanced_menu_expert_selected_layout, null);
        ((TextView) options.findViewById(R.id.txtSelectedMenu)).setText(labelOf(option));
        View modify = options.findViewById(R.id.btnModifyApps);
        modify.setVisibility(option == MenuOption.APPS_LIST ? View.VISIBLE : View.GONE);
        modify.setOnClickListener(new EditViewsClickListener(this, 3));
        options.findViewById(R.id.btnRemoveMenu).setOnClickListener(new EditViewsClickListener(this, 4));
        options.findViewById(R.id.btnCancelMenu).setOnClickListener(new EditViewsClickListener(this, 2));
        showOptionsMenu(options, x, y);
    }

    /**
     * Shows [view] as a popup over the editor, centred on the screen point (x, y), or in the
     * middle when x or y is -1. A tap beside it closes it.
     */
    public void showOptionsMenu(ViewGroup view, int x, int y) {
        removeOptionsWindowNow();
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(0x66000000);
        container.setOnClickListener(new EditViewsClickListener(this, 5));
        view.setClickable(true);
        view.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (x >= 0 && y >= 0) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                View parent = (View) v.getParent();
                if (parent == null) {
                    return;
                }
                int[] origin = new int[2];
                parent.getLocationOnScreen(origin);
                v.setX(Math.max(0, Math.min(x - origin[0] - v.getWidth() / 2, parent.getWidth() - v.getWidth())));
                v.setY(Math.max(0, Math.min(y - origin[1] - v.getHeight() / 2, parent.getHeight() - v.getHeight())));
            });
        }
        container.addView(view, params);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        try {
            // Not focusable, so the back key still reaches the activity, which closes the popup.
            wm.addView(container, windowParams);
        } catch (RuntimeException noWindow) {
            return;
        }
        optionsContainer = container;
        optionsMenu = view;
        overlayAttached = true;
    }

    /** Fades the options popup out and removes its window. */
    public void hideOptionsMenu() {
        FrameLayout container = optionsContainer;
        if (container == null) {
            return;
        }
        optionsContainer = null;
        optionsMenu = null;
        Ref.ObjectRef<View> faded = new Ref.ObjectRef<>();
        faded.element = container;
        new ViewUpdateTask(container, 5, faded).run();
        pendingOptionsRemoval = new ViewUpdateTask(container, 0, this);
        handler.postDelayed(pendingOptionsRemoval, 300);
    }

    private void removeOptionsWindowNow() {
        if (pendingOptionsRemoval != null) {
            handler.removeCallbacks(pendingOptionsRemoval);
            pendingOptionsRemoval.run();
            pendingOptionsRemoval = null;
        }
        FrameLayout container = optionsContainer;
        if (container != null) {
            optionsContainer = null;
            optionsMenu = null;
            container.animate().cancel();
            new ViewUpdateTask(container, 0, this).run();
        }
    }

    /** Shows the apps menu panel with the apps menu's mode and grid. */
    public void showModifyAppsMenu() {
        hideOptionsMenu();
        if (appsMenuPanel == null) {
            ViewGroup panel = (ViewGroup) getLayoutInflater().inflate(R.layout.advanced_menu_expert_apps_modify_layout, editRoot, false);
            appsModeLabel = panel.findViewById(R.id.txtAppsMode);
            columnsSeek = panel.findViewById(R.id.seekAppsColumns);
            rowsSeek = panel.findViewById(R.id.seekAppsRows);
            appsModeLabelSetter = new MultiFunction(0, appsModeLabel);
            appsModeLabel.setOnClickListener(new SliderMenuClickListener(this, appsMode, appsModeLabelSetter, 0));
            panel.findViewById(R.id.btnAppsApply).setOnClickListener(
                    new ApplyOverlayClickListener(this, appsMode, columnsSeek, rowsSeek));
            panel.findViewById(R.id.btnAppsCancel).setOnClickListener(new EditViewsClickListener(this, 1));
            editRoot.addView(panel);
            appsMenuPanel = panel;
        }
        RecentsMenuController apps = advancedMenus.appsMenu;
        if (apps != null) {
            appsMode.element = apps.menuMode.ordinal();
            columnsSeek.setDefaultValue(apps.numColumns);
            columnsSeek.setCurrentValue(apps.numColumns);
            rowsSeek.setDefaultValue(apps.numRows);
            rowsSeek.setCurrentValue(apps.numRows);
        }
        appsModeLabelSetter.invoke(appsMode.element);
        appsMenuPanel.setVisibility(View.VISIBLE);
        appsMenuPanel.bringToFront();
    }

    public void hideModifyAppsMenu() {
        if (appsMenuPanel != null) {
            appsMenuPanel.setVisibility(View.GONE);
        }
    }

    /** After the apps mode was picked: closes the mode popup and shows the mode on the panel. */
    public void refreshViews() {
        hideOptionsMenu();
        if (appsModeLabelSetter != null) {
            appsModeLabelSetter.invoke(appsMode.element);
        }
    }

    /**
     * Closes an open popup or panel, or, with unsaved changes, asks whether to discard them and
     * leave (ActionTask 0). Returns false when there was nothing to close or ask: the caller leaves.
     */
    public boolean dismissOrConfirmDiscard() {
        if (optionsContainer != null) {
            hideOptionsMenu();
            return true;
        }
        if (appsMenuPanel != null && appsMenuPanel.getVisibility() == View.VISIBLE) {
            hideModifyAppsMenu();
            return true;
        }
        if (!layoutChanged) {
            return false;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ContextUtils.showDialog(this, this, metrics.widthPixels / 2, metrics.heightPixels / 2,
                R.string.advanced_slider_overlay_expert_discard_changes_title,
                R.string.advanced_slider_overlay_expert_discard_changes_body, R.string.discard, R.string.cancel, null,
                new ActionTask(this, 0), new NoOpListener(), new NoOpListener(), null);
        return true;
    }
}
