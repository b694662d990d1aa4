/*
 * Runs a foreground service that keeps a touch strip in an overlay window on one screen edge and
 * turns gestures on it into volume and brightness changes. onCreate reads the settings and builds
 * the strip view, and onStartCommand posts the foreground notification and calls setupOverlayView,
 * which adds or removes the window. showOverlay lays the window out from the stored edge, offset,
 * size and colour for the current orientation. onStripTouch tracks one gesture at a time in
 * downX/downY, swiped, dragStrip, moved and quickSlider, and hands it to stepLevel, handleTap, a
 * quick slider window, strip dragging or the advanced slider. The hold, tap-reset and
 * highlight-end steps are single OverlayTask runnables posted on mainHandler and cancelled there.
 */
package com.oblavel.easyslider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

import android.support.v4.media.session.ContextUtils;
import app.brightness.AdvancedSliderOverlay;
import app.brightness.BaseSlider;
import app.brightness.BrightnessSlider;
import app.brightness.VolumeSlider;
import app.storage.TinyDB;
import app.ui.MessageType;
import app.ui.OverlayHideTask;
import app.ui.OverlayTask;
import app.ui.OverlayTouchTask;
import app.ui.OverlayView;
import app.ui.PreferenceChangeHandler;
import app.ui.ServiceBinder;
import app.ui.ViewRemovalTask;
import app.ui.util.ViewUtils;
import app.util.ContextUtilsKt;

/**
 * The foreground service that draws the edge strip. Gestures on the strip: a swipe along it steps the
 * primary type's level (after a tap within multi_tap_timeout: the secondary type's), a hold shows the
 * primary type's quick slider (or, with no slider type, lets the strip be dragged along its edge and
 * off the screen), a double tap mutes or switches auto brightness, a triple tap highlights the strip,
 * and a swipe inwards hands the touch to the advanced slider.
 */
public class OverlayShowingService extends Service {

    /**
     * These static fields are shared through the class rather than an instance; loadSettings,
     * updateOverlayPosition and updateFlipState overwrite them.
     */
    public static String overlayPosition = "right";
    public static boolean advancedSliderAnimations = true;
    public static boolean invertDirection;
    public static boolean vibrationsEnabled = true;
    public static boolean notificationsEnabled = true;
    public static boolean notificationsOnGestures;
    public static boolean brightnessPreserveAuto = true;
    /** The advanced slider's distance from the edge, in px. */
    public static int edgeDistance;

    public final String logTag = "easyslider.OverlayShowingService";
    public boolean overlayServiceRunning, highlightRequested, advancedSliderEnabled, overlayVerticalReversed;
    public boolean touchEffectEnabled, vibrateOnSingleTap, highlightOnTripleTap, volumeMuteGesture, brightnessAutoGesture;
    public boolean volumeSliderCustom, volumeSliderCustomForQuick, volumeMakeSound;
    /** The strip's window is added to the WindowManager. */
    public boolean overlayAttached;
    /** The current touch was handed to the advanced slider, which follows the finger. */
    public boolean moved;
    public boolean navigationBlocked;
    /**
     * Volume steps are in the volume slider's own value units; the brightness fields are
     * percentages already scaled to 0–255 by loadSettings.
     */
    public int volumeStepUp, volumeStepDown, volumeMiddle, brightnessStepUp, brightnessStepDown;
    public int brightnessMax, brightnessMin, brightnessMiddle, portraitOffset, landscapeOffset;
    /**
     * tapCount counts the taps of the current multi-tap chain; a swipe along the strip sets it
     * back to 0.
     */
    public int overlayWidth, overlayHeightDiv, overlayColor, overlayOpacity, overlayWindowType, tapCount;
    public int volumeSensitivity = 100, brightnessSensitivity = 100;
    /**
     * volumeHoldDuration is the hold time in ms before longPressTask runs, whatever the primary
     * gesture type; multiTapTimeout is the longest gap in ms that still chains taps.
     */
    public long volumeHoldDuration, multiTapTimeout;
    public final long defaultMultiTapTimeout = 300;
    public String overlayStyle, landscapeOrientation, portraitOrientation, primaryGestureType, secondaryGestureType;

    /** The strip's window root; touchButton is the visible strip in it. */
    public View overlayView;
    public View touchButton;
    /** The quick slider's window while it shows. */
    public View activeLayout;
    public View highlightView;
    public FrameLayout touchFrame;
    public ShapeDrawable paintDrawable;
    public FrameLayout.LayoutParams highlightParams;
    public WindowManager.LayoutParams highlightWindowParams;
    public WindowManager.LayoutParams overlayParams;
    public WindowManager windowManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler restoreHandler = new Handler(Looper.getMainLooper());
    public AdvancedSliderOverlay advancedSlider;
    public VolumeSlider volumeSlider;
    public BrightnessSlider brightnessSlider;
    /** The slider a hold opened, dragged until the finger lifts. */
    public BaseSlider quickSlider;
    public TinyDB tinyDb;
    public Context localeContext;
    /**
     * screenLocation gets the strip window's top-left corner in screen pixels each time
     * showOverlay runs.
     */
    public final int[] locationOnScreen = new int[2];
    public final int[] screenLocation = new int[2];
    public PreferenceChangeHandler prefListener;

    /**
     * Where the current touch went down, in raw screen pixels; every later move is measured from
     * here, not from the previous event.
     */
    private float downX, downY;
    private long lastTapTime;
    /**
     * swiped: the finger passed the slop along the strip, so the gesture is a step, not a tap or
     * hold. dragStrip: a hold with no slider type started strip drag mode.
     */
    private boolean swiped, dragStrip;
    /**
     * Each task is one fixed instance, so mainHandler.removeCallbacks can cancel exactly the
     * runnable that was posted before and a repost never stacks a second copy.
     */
    private final OverlayTask longPressTask = new OverlayTask(this, 3);
    private final OverlayTask tapResetTask = new OverlayTask(this, 2);
    private final OverlayTask refreshTask = new OverlayTask(this, 1);

    @Override
    public void onCreate() {
        super.onCreate();
        // tinyDb and windowManager must exist before loadSettings, which reads preferences and
        // lays out the overlay.
        tinyDb = new TinyDB(getApplicationContext());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayWindowType = ContextUtils.overlayWindowType();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The sizes scale with the shorter screen side relative to 1440 px; on a 1080 px side
        // highlightSize is 1080*200/1440 = 150, appsMenuSize 120 and edgeGap 16200/1440 = 11.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels);
        ContextUtils.highlightSize = side * 200 / 1440;
        AdvancedSliderOverlay.appsMenuSize = side * 160 / 1440;
        AdvancedSliderOverlay.edgeGap = side * 15 / 1440;
        // updateLanguage comes before loadSettings because reloadSliders builds the sliders with
        // localeContext.
        updateLanguage();
        loadSettings();
        FrameLayout root = new FrameLayout(this);
        touchButton = new OverlayView(this);
        // The listener returns onStripTouch's result, which is true for down, move, up and cancel,
        // so the strip keeps receiving the rest of each gesture.
        touchButton.setOnTouchListener((v, event) -> onStripTouch(event));
        root.addView(touchButton);
        overlayView = root;
        prefListener = new PreferenceChangeHandler(this, 1);
        // The preference listener is registered last, once every field it may touch has been set.
        tinyDb.registerListener(prefListener);
    }

    /** Reads every setting the service uses, with the defaults PreferenceChangeHandler gives. */
    public void loadSettings() {
        overlayServiceRunning = tinyDb.getBoolean("overlayServiceRun", false);
        primaryGestureType = tinyDb.getString("primary_gesture_type", "volume");
        secondaryGestureType = tinyDb.getString("secondary_gesture_type", "brightness");
        // Numeric settings are stored as strings and parsed here; a stored string that is not a
        // number throws NumberFormatException.
        volumeStepUp = Integer.parseInt(tinyDb.getString("volume_step_up", "3"));
        volumeStepDown = Integer.parseInt(tinyDb.getString("volume_step_down", "6"));
        // A percentage becomes a 0–255 brightness value with integer division: 25 gives 25*255/100
        // = 63, and the middle default 55 gives 140.
        brightnessStepUp = Integer.parseInt(tinyDb.getString("brightness_percentage_up", "25")) * 255 / 100;
        brightnessStepDown = Integer.parseInt(tinyDb.getString("brightness_percentage_down", "25")) * 255 / 100;
        brightnessMax = Integer.parseInt(tinyDb.getString("brightness_max", "100")) * 255 / 100;
        brightnessMin = Integer.parseInt(tinyDb.getString("brightness_min", "0")) * 255 / 100;
        brightnessMiddle = Integer.parseInt(tinyDb.getString("brightness_middle", "55")) * 255 / 100;
        portraitOffset = Integer.parseInt(tinyDb.getString("overlay_offset_portrait", "-50"));
        landscapeOffset = Integer.parseInt(tinyDb.getString("overlay_offset_landscape", "-50"));
        overlayStyle = tinyDb.getString("overlay_style", "thick_line");
        overlayWidth = Integer.parseInt(tinyDb.getString("overlay_width", "30"));
        overlayHeightDiv = Integer.parseInt(tinyDb.getString("overlay_height_div", "3"));
        overlayColor = parseColor(tinyDb.getString("overlay_color", "blue"));
        overlayOpacity = Integer.parseInt(tinyDb.getString("overlay_opacity", "30"));
        landscapeOrientation = tinyDb.getString("overlay_horizontal_orientation_landscape", "left_up");
        portraitOrientation = tinyDb.getString("overlay_horizontal_orientation_portrait", "left_up");
        overlayVerticalReversed = tinyDb.getBoolean("overlay_vertical_orientation_reversed", false);
        volumeHoldDuration = Long.parseLong(tinyDb.getString("volume_hold_duration", "400"));
        multiTapTimeout = Long.parseLong(tinyDb.getString("multi_tap_timeout", String.valueOf(defaultMultiTapTimeout)));
        notificationsEnabled = tinyDb.getBoolean("notifications_enabled", true);
        // Gesture notifications are on only when notifications as a whole are on as well.
        notificationsOnGestures = notificationsEnabled && tinyDb.getBoolean("notifications_on_gestures_enabled", false);
        touchEffectEnabled = tinyDb.getBoolean("touch_effect_enabled", true);
        vibrationsEnabled = tinyDb.getBoolean("vibrations_enabled", true);
        vibrateOnSingleTap = tinyDb.getBoolean("vibration_on_single_tap_enabled", false);
        highlightOnTripleTap = tinyDb.getBoolean("highlight_on_triple_tap_enabled", true);
        volumeMuteGesture = tinyDb.getBoolean("volume_mute_gesture_enabled", true);
        brightnessAutoGesture = tinyDb.getBoolean("brightness_auto_gesture_enabled", true);
        brightnessPreserveAuto = tinyDb.getBoolean("brightness_preserve_auto_value", true);
        advancedSliderEnabled = tinyDb.getBoolean("advanced_slider_enabled", true);
        advancedSliderAnimations = tinyDb.getBoolean("advanced_slider_animations_enabled", true);
        // Both custom-slider fields hold the negation of their stored flag, so a stored true
        // leaves the field false.
        volumeSliderCustom = !tinyDb.getBoolean("volume_slider_custom", true);
        volumeSliderCustomForQuick = !tinyDb.getBoolean("volume_slider_custom_for_quick", true);
        volumeMakeSound = tinyDb.getBoolean("volume_slider_make_sound", true);
        updateVolumeSliderSensitivity();
        updateBrightnessSliderSensitivity();
        updateAdvancedSliderPosition();
        updateOverlayPosition(getResources().getConfiguration().orientation);
        reloadSliders();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground is called at every start, as Android expects a service started in the
        // foreground to post its notification promptly.
        startInForeground();
        // With START_STICKY the system may restart the service with a null intent, hence the null
        // checks before reading extras.
        if (intent != null && intent.getBooleanExtra("highlightOverlay", false)) {
            highlightRequested = true;
        }
        // The run flag is read again at each start, so a start request after the flag changed
        // shows or removes the strip through setupOverlayView.
        overlayServiceRunning = tinyDb.getBoolean("overlayServiceRun", false);
        if (advancedSliderEnabled && advancedSlider == null) {
            createAdvancedSlider();
        }
        // ScreenStateReceiver: the recent apps are refreshed when the user is back on the screen.
        if (intent != null && intent.getBooleanExtra("screenInteractive", false)
                && advancedSlider != null && advancedSlider.appsMenu != null) {
            advancedSlider.appsMenu.startRefresh();
        }
        setupOverlayView();
        return START_STICKY;
    }

    private void startInForeground() {
        String channel = "overlay_service";
        // Notification channels exist only from Android 8.0 (API 26); below it the builder's
        // channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; tapping the
        // notification opens MainActivity.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, channel)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_audio_vol)
                .setContentIntent(open)
                .setOngoing(true)
                .build();
        // The notification id is always 1, so repeated starts replace one notification instead of
        // adding more.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ServiceBinder wrapping this service.
        return new ServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // The preference listener goes first so no setting change reaches the service while it
        // tears down.
        tinyDb.unregisterListener(prefListener);
        // Drops any pending hold, tap-reset or highlight-end task posted on mainHandler, so none
        // runs after the views are gone.
        mainHandler.removeCallbacksAndMessages(null);
        removeOverlay();
        removeTouchEffect();
        if (advancedSlider != null) {
            advancedSlider.destroy();
            advancedSlider = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A strip that is not attached stays hidden across a rotation; an attached one is laid out
        // again for the new orientation's edge and offset.
        if (overlayAttached) {
            showOverlay(newConfig.orientation);
        }
        // The advanced slider takes the layout stored for the new orientation.
        updateAdvancedSliderPosition();
        // The advanced slider is rebuilt only if one exists, so rotating never creates one that
        // was left off.
        if (advancedSlider != null) {
            createAdvancedSlider();
        }
    }

    /** Shows the strip while the service is meant to run and may draw over other apps; else removes it. */
    public void setupOverlayView() {
        // The strip needs both the stored run flag and permission to draw over other apps, as
        // ViewUtils.canDrawOverlays reports it.
        if (overlayServiceRunning && ViewUtils.canDrawOverlays(this)) {
            showOverlay(getResources().getConfiguration().orientation);
        } else {
            removeOverlay();
        }
    }

    public void removeOverlay() {
        // The quick slider is hidden first so its window never outlives the strip.
        hideQuickSlider();
        // Removing a view the WindowManager does not hold throws, so the parent check makes
        // repeated calls harmless.
        if (overlayView != null && overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
        overlayAttached = false;
    }

    /** Adds or updates the strip for an orientation: position, offset, style, width, height, colour and opacity. */
    public void showOverlay(int orientation) {
        // While stopped, a changed setting only waits in the fields for the next start.
        if (!overlayServiceRunning) {
            return;
        }
        updateOverlayPosition(orientation);
        updateFlipState();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean horizontal = alongTopOrBottom();
        int side = horizontal ? metrics.widthPixels : metrics.heightPixels;
        // The strip spans side / overlayHeightDiv: a 2400 px side with divisor 3 gives 800 px; a
        // divisor of 0 is treated as 1.
        int length = side / Math.max(1, overlayHeightDiv);
        int thickness = Math.max(1, overlayWidth);
        int offset = orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeOffset : portraitOffset;
        // The offset (-100..100) maps linearly onto the free space side - length: with 2400 and
        // 800 the free space is 1600, so -50 gives 1600*50/200 = 400 px, -100 gives 0 and 100
        // gives 1600 (flush with the far end). finishStripDrag inverts this formula.
        int along = (side - length) * (100 + offset) / 200;
        int gravity = edgeGravity(overlayPosition);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(horizontal ? length : thickness,
                horizontal ? thickness : length, overlayWindowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.x = horizontal ? along : 0;
        params.y = horizontal ? 0 : along;
        overlayParams = params;
        // For the right and bottom edges the gravity makes x or y count from that edge, so the
        // screen corner is computed from the screen size minus the thickness instead.
        screenLocation[0] = overlayPosition.equals("right") ? metrics.widthPixels - thickness : params.x;
        screenLocation[1] = overlayPosition.equals("bottom") ? metrics.heightPixels - thickness : params.y;

        // A thin line is a third of the touch area, on the edge side; the whole area takes the touches.
        int line = overlayStyle.equals("thin_line") ? Math.max(1, thickness / 3) : thickness;
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(horizontal ? length : line,
                horizontal ? line : length, gravity);
        touchButton.setLayoutParams(lineParams);
        touchButton.setBackgroundColor(overlayColor);
        touchButton.setVisibility(View.VISIBLE);
        // The normal look is set first, so the highlight below can override it for one showing.
        refreshOverlay();
        if (highlightRequested) {
            highlightRequested = false;
            GradientDrawable highlight = new GradientDrawable();
            highlight.setColor(overlayColor);
            highlight.setCornerRadius(20.0f);
            highlight.setStroke(1, overlayColor);
            overlayView.setBackground(highlight);
            touchButton.setAlpha(1f);
            // A repeated highlight restarts the 1500 ms timer instead of letting an older, earlier
            // timer cut it short.
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.postDelayed(refreshTask, 1500);
        }
        // Adding a view that is already added throws, so an attached strip only has its layout
        // updated.
        if (overlayView.getParent() == null) {
            windowManager.addView(overlayView, params);
        } else {
            windowManager.updateViewLayout(overlayView, params);
        }
        overlayAttached = true;
    }

    /** Back to the strip's normal look once a highlight or touch glow is over. */
    public void refreshOverlay() {
        if (touchButton == null) return;
        overlayView.setBackground(null);
        // Opacity is a percentage: 30 gives alpha 0.3. The invisible style has alpha 0 but stays
        // VISIBLE, so the strip still takes touches.
        touchButton.setAlpha(overlayStyle.equals("invisible") ? 0f : overlayOpacity / 100f);
    }

    public void updateOverlayPosition(int orientation) {
        // The edge is stored separately per orientation, defaulting to bottom in landscape and
        // right in portrait; the static field is what alongTopOrBottom and the touch code read.
        overlayPosition = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? tinyDb.getString("overlay_pos_landscape", "bottom")
                : tinyDb.getString("overlay_pos_portrait", "right");
    }

    /**
     * Which way a swipe raises the level. Along a side edge up raises it, unless reversed; along the top or
     * bottom edge, "left_up" makes left raise it.
     */
    public void updateFlipState() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (alongTopOrBottom()) {
            // Example: on the bottom edge with "left_up", invertDirection is false and a leftward
            // swipe (negative along) raises; any other value flips it so a rightward swipe raises.
            invertDirection = !"left_up".equals(landscape ? landscapeOrientation : portraitOrientation);
        } else {
            invertDirection = overlayVerticalReversed;
        }
    }

    /** A window's gravity on an edge: its top or left end is where offsets count from. */
    public static int edgeGravity(String position) {
        // "left" and "top" give the same bits; callers set x for a top or bottom strip and y for a
        // side strip, which makes the difference. Any other value falls to the right edge, as
        // alongTopOrBottom also treats it as a side.
        switch (position) {
            case "left": return Gravity.LEFT | Gravity.TOP;
            case "top": return Gravity.TOP | Gravity.LEFT;
            case "bottom": return Gravity.BOTTOM | Gravity.LEFT;
            default: return Gravity.RIGHT | Gravity.TOP;
        }
    }

    /**
     * Six names map to fixed colours; anything else goes to Color.parseColor, and a string it
     * rejects gets the same colour as "blue".
     */
    public static int parseColor(String name) {
        switch (name) {
            case "red": return 0xFFE53935;
            case "green": return 0xFF43A047;
            case "orange": return 0xFFFB8C00;
            case "white": return Color.WHITE;
            case "gray": return Color.GRAY;
            case "blue": return 0xFF1E88E5;
            default:
                try {
                    return Color.parseColor(name);
                } catch (IllegalArgumentException e) {
                    return 0xFF1E88E5;
                }
        }
    }

    /** New quick sliders for the current settings (steps, bounds, sound and sensitivity). */
    public void reloadSliders() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The quick sliders are half the shorter screen side long and twice the strip width thick:
        // on a 1080 px side with width 30 that is 540 by 60.
        int length = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        int thickness = Math.max(1, overlayWidth) * 2;
        // Each call builds new slider objects, so steps, bounds and sound settings take effect
        // from the next gesture.
        volumeSlider = new VolumeSlider(this, localeContext, length, thickness, false, false);
        volumeSlider.showVolumeUi = volumeMakeSound;
        brightnessSlider = new BrightnessSlider(this, localeContext, length, thickness, false, false);
        // volumeMiddle is a percentage of the slider's maximum with integer division: a maximum of
        // 15 and 55 % gives 825/100 = 8.
        volumeMiddle = volumeSlider.getMaxValue() * Integer.parseInt(tinyDb.getString("volume_middle", "55")) / 100;
        applySliderSensitivity();
    }

    public void updateVolumeSliderSensitivity() {
        // Clamped to at least 1 so applySliderSensitivity never divides by zero.
        volumeSensitivity = Math.max(1, Integer.parseInt(tinyDb.getString("volume_slider_sensitivity", "100")));
    }

    public void updateBrightnessSliderSensitivity() {
        brightnessSensitivity = Math.max(1, Integer.parseInt(tinyDb.getString("brightness_slider_sensitivity", "100")));
    }

    /** A higher sensitivity gives a shorter quick slider, so the same drag moves the level further. */
    public void applySliderSensitivity() {
        // The scale is 100 / sensitivity: 200 gives 0.5 and 50 gives 2.
        if (volumeSlider != null) volumeSlider.setScale(100f / volumeSensitivity);
        if (brightnessSlider != null) brightnessSlider.setScale(100f / brightnessSensitivity);
    }

    public void updateAdvancedSliderPosition() {
        Object distance = ContextUtilsKt.getPreference(this, "advanced_slider_distance_from_edge", "0");
        // The stored distance is in dp and becomes px through the screen density, truncated: 10 dp
        // at density 2.75 gives 27 px. toString lets a stored string or number parse alike.
        edgeDistance = (int) (Float.parseFloat(distance.toString()) * getResources().getDisplayMetrics().density);
    }

    /** The context whose locale the overlay's texts use: the "language" setting, or the system's. */
    public void updateLanguage() {
        String language = tinyDb.getString("language", "system");
        if (language == null || language.isEmpty() || language.equals("system")) {
            localeContext = this;
        } else {
            // The configuration is copied so setting the locale leaves the service's own resources
            // untouched.
            Configuration config = new Configuration(getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(language));
            localeContext = createConfigurationContext(config);
        }
    }

    public void createAdvancedSlider() {
        // The old slider is destroyed before it is replaced, so at most one exists at a time.
        if (advancedSlider != null) {
            advancedSlider.destroy();
        }
        advancedSlider = new AdvancedSliderOverlay(this, localeContext, false);
    }

    public void removeTouchEffect() {
        clearHighlight();
        paintDrawable = null;
    }

    /** Removes the touch glow's window; the next glow builds it again. */
    public void clearHighlight() {
        // touchFrame may never have been added, so it is removed only when it has a parent.
        if (touchFrame != null && touchFrame.getParent() != null) {
            windowManager.removeView(touchFrame);
        }
        touchFrame = null;
        highlightView = null;
    }

    /** Hides the strip until the app shows it again (OverlayServiceConnection). */
    public void moveOffscreen() {
        if (touchButton != null) {
            touchButton.setVisibility(View.GONE);
        }
        if (overlayParams != null && overlayView.getParent() != null) {
            // The window stops taking touches while the strip is gone; the flag is then cleared on
            // the stored params so dragStripTo and the quick slider, which read overlayParams, do
            // not carry it.
            overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(overlayView, overlayParams);
            overlayParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
    }

    /** The strip and the sliders lie along the top or bottom edge, not along a side. */
    public static boolean alongTopOrBottom() {
        return "top".equals(overlayPosition) || "bottom".equals(overlayPosition);
    }

    private BaseSlider sliderFor(String type) {
        // Any type other than "volume" or "brightness" gives null, which makes stepLevel do
        // nothing and a hold start strip drag mode instead of a slider.
        return "volume".equals(type) ? volumeSlider : "brightness".equals(type) ? brightnessSlider : null;
    }

    private void vibrate(int type) {
        // vibrationsEnabled is checked at each call, so a changed setting applies to the next
        // vibration.
        if (vibrationsEnabled) {
            ViewUtils.vibrate(this, type);
        }
    }

    /** The strip's touches (touchButton's listener). */
    public boolean onStripTouch(MotionEvent event) {
        float rawX = event.getRawX(), rawY = event.getRawY();
        // The slop is half the strip width but at least 8 px: width 30 gives 15, width 10 gives 8.
        int slop = Math.max(8, overlayWidth / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                swiped = false;
                dragStrip = false;
                moved = false;
                quickSlider = null;
                if (touchEffectEnabled) {
                    new OverlayTouchTask(this, event, 1).invoke();
                }
                mainHandler.removeCallbacks(longPressTask);
                // Any earlier hold task is cancelled before this one is posted, so only the
                // current touch's hold can fire.
                mainHandler.postDelayed(longPressTask, volumeHoldDuration);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Both distances are totals since the finger went down: along the strip's edge,
                // and across it.
                float along = alongTopOrBottom() ? rawX - downX : rawY - downY;
                float across = alongTopOrBottom() ? rawY - downY : rawX - downX;
                // Inwards is away from the strip's edge.
                float inwards = overlayPosition.equals("right") || overlayPosition.equals("bottom") ? -across : across;
                // The checks run in this order, so once a mode is chosen (quick slider, strip
                // drag, advanced slider) it keeps every move until the finger lifts.
                if (quickSlider != null) {
                    quickSlider.dragTo((int) rawX, (int) rawY);
                    showLevel(quickSlider);
                } else if (dragStrip) {
                    dragStripTo(along);
                } else if (moved) {
                    advancedSlider.onStripTouch(event);
                    new OverlayTouchTask(this, event, 0).invoke();
                } else if (!swiped && inwards > slop && inwards > Math.abs(along) && advancedSliderEnabled
                        && advancedSlider != null) {
                    mainHandler.removeCallbacks(longPressTask);
                    moved = true;
                    advancedSlider.onStripTouch(event);
                    new OverlayTouchTask(this, event, 0).invoke();
                } else if (Math.abs(along) > slop) {
                    // Cancelling the hold means a swipe never opens the quick slider even if the
                    // finger then rests.
                    mainHandler.removeCallbacks(longPressTask);
                    swiped = true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mainHandler.removeCallbacks(longPressTask);
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (quickSlider != null) {
                    quickSlider.finishDrag(true);
                    hideQuickSlider();
                } else if (dragStrip) {
                    dragStrip = false;
                    // The strip's new place is saved only on a real lift; a cancel just leaves
                    // drag mode.
                    if (up) finishStripDrag(alongTopOrBottom() ? rawY - downY : rawX - downX);
                } else if (moved) {
                    advancedSlider.onStripTouch(event);
                    moved = false;
                } else if (up && swiped) {
                    float along = alongTopOrBottom() ? rawX - downX : rawY - downY;
                    // Screen coordinates grow downwards and rightwards: up (or left) is a negative move.
                    boolean raise = (along < 0) != invertDirection;
                    // A tap followed by a swipe within multiTapTimeout (300 ms by default) steps
                    // the secondary type; the count is cleared so that tap does not also join a
                    // double tap.
                    boolean secondary = tapCount > 0 && event.getEventTime() - lastTapTime <= multiTapTimeout;
                    tapCount = 0;
                    stepLevel(secondary ? secondaryGestureType : primaryGestureType, raise);
                } else if (up) {
                    handleTap(event.getEventTime());
                }
                return true;
            default:
                return false;
        }
    }

    private void handleTap(long time) {
        tapCount++;
        lastTapTime = time;
        mainHandler.removeCallbacks(tapResetTask);
        // The reset task is reposted at every tap, so its delay counts from the latest tap.
        mainHandler.postDelayed(tapResetTask, multiTapTimeout);
        if (tapCount == 1 && vibrateOnSingleTap) {
            vibrate(0);
        } else if (tapCount == 2) {
            BaseSlider slider = sliderFor(primaryGestureType);
            // A double tap acts only if the primary type is volume with the mute gesture on, or
            // brightness with the auto gesture on; a fourth or later tap does nothing here.
            if (slider == volumeSlider && volumeMuteGesture || slider == brightnessSlider && brightnessAutoGesture) {
                vibrate(1);
                slider.notifyLimit();
            }
        } else if (tapCount == 3 && highlightOnTripleTap) {
            vibrate(2);
            highlightRequested = true;
            // showOverlay reads highlightRequested, draws the highlight and posts refreshTask to
            // end it after 1500 ms.
            showOverlay(getResources().getConfiguration().orientation);
        }
    }

    /** One quick gesture: the type's level moves by its step, within its min and max. */
    public void stepLevel(String type, boolean raise) {
        BaseSlider slider = sliderFor(type);
        if (slider == null || !slider.canChange(true)) {
            return;
        }
        int max = slider.getMaxValue();
        int min = 0, top = max, step;
        if (slider == volumeSlider) {
            // Volume bounds are percentages of the slider maximum read at each step: a maximum of
            // 15 with the defaults gives 0 and 15. Brightness uses the 0–255 fields from
            // loadSettings.
            min = max * Integer.parseInt(tinyDb.getString("volume_min", "0")) / 100;
            top = max * Integer.parseInt(tinyDb.getString("volume_max", "100")) / 100;
            step = raise ? volumeStepUp : volumeStepDown;
        } else {
            min = brightnessMin;
            top = brightnessMax;
            step = raise ? brightnessStepUp : brightnessStepDown;
        }
        // The new level is clamped to the bounds: volume 14 plus step 3 gives 17, held at 15;
        // brightness 40 minus step 63 gives -23, held at brightnessMin.
        int level = Math.max(min, Math.min(top, slider.getCurrentValue() + (raise ? step : -step)));
        // Brightness set by hand leaves auto brightness first.
        slider.tryChange(true, false);
        // Without its views setProgress takes the level for 0 and would skip a step to 0.
        if (level == 0) slider.applyValue(0);
        slider.setProgress(level, true, false, false);
        vibrate(0);
        if (notificationsOnGestures) {
            // The percentage uses integer division, 8 of 15 gives 53 %, and a maximum of 0 shows 0
            // % instead of dividing by zero.
            ContextUtils.showMessage(this, (max == 0 ? 0 : level * 100 / max) + "%",
                    slider == volumeSlider ? R.drawable.ic_audio_vol : R.drawable.sun_white_new_v2_manual,
                    MessageType.NONE);
        }
    }

    /** OverlayTask 3: the hold time has passed without a swipe. */
    public void handleLongPress() {
        BaseSlider slider = sliderFor(primaryGestureType);
        // The hold always vibrates, even when it then starts strip drag mode or stops because the
        // level can't change.
        vibrate(1);
        if (slider == null) {
            dragStrip = true;
            return;
        }
        if (!slider.canChange(true)) {
            return;
        }
        ViewGroup layout = slider.buildLayout();
        // The slider window takes no touches; the finger stays on the strip, whose move events
        // drive the slider through dragTo.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, overlayWindowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = overlayParams.gravity;
        // The slider keeps the strip's gravity and position along the edge and sits overlayWidth +
        // edgeDistance inwards from the edge.
        params.x = alongTopOrBottom() ? overlayParams.x : overlayWidth + edgeDistance;
        params.y = alongTopOrBottom() ? overlayWidth + edgeDistance : overlayParams.y;
        windowManager.addView(layout, params);
        activeLayout = layout;
        slider.updatePosition();
        showLevel(slider);
        // quickSlider is set only after the window is added and shown, so onStripTouch drives it
        // only once it is on screen.
        quickSlider = slider;
    }

    /** The quick slider's label and icon show the level, as the advanced slider's icon does. */
    private void showLevel(BaseSlider slider) {
        // The label is current * 100 / max in integers: 7 of 15 gives 46 %.
        slider.getPercentText().setText(slider.getCurrentValue() * 100 / slider.getMaxValue() + "%");
        slider.updateIcon();
    }

    private void hideQuickSlider() {
        // Cleared first so no further move event reaches the slider while its window goes away.
        quickSlider = null;
        if (activeLayout != null) {
            new ViewRemovalTask(activeLayout, this, advancedSliderAnimations ? 0 : 1).run();
        }
    }

    /** Strip drag mode: the strip follows the finger along its edge. */
    private void dragStripTo(float along) {
        if (overlayParams == null) return;
        // The base comes from overlayParams, which dragging never changes; along is the total move
        // since the finger went down, so the target never accumulates across events.
        int base = alongTopOrBottom() ? overlayParams.x : overlayParams.y;
        int target = base + (int) along;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A copy is laid out so overlayParams keeps the strip's saved place for the next move and
        // for showOverlay.
        params.copyFrom(overlayParams);
        if (alongTopOrBottom()) params.x = target; else params.y = target;
        windowManager.updateViewLayout(overlayView, params);
    }

    /**
     * The drag ends: far off the edge it asks to hide the strip (unless "don't ask" was saved), else the
     * new place along the edge is saved as the orientation's offset.
     */
    private void finishStripDrag(float across) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Outwards is towards the strip's own edge: positive across for right or bottom, negative
        // for left or top; more than the strip width outwards asks to hide.
        boolean outwards = overlayPosition.equals("right") || overlayPosition.equals("bottom") ? across > 0 : across < 0;
        if (outwards && Math.abs(across) > Math.max(1, overlayWidth)) {
            // The strip first goes back to its saved place before the hide step.
            showOverlay(getResources().getConfiguration().orientation);
            if (tinyDb.getBoolean("overlayHideDontAsk", false)) {
                new OverlayHideTask(this, 1).invoke();
            } else {
                ContextUtils.showDialog(this, localeContext, null, null, R.string.dialog_title_hide_overlay,
                        R.string.dialog_text_hide_overlay, R.string.ok, R.string.cancel, R.string.dont_ask_again,
                        new OverlayHideTask(this, 1), new OverlayHideTask(this, 2), new OverlayHideTask(this, 2),
                        new OverlayHideTask(this, 0));
            }
            return;
        }
        int[] place = new int[2];
        overlayView.getLocationOnScreen(place);
        boolean horizontal = alongTopOrBottom();
        int side = horizontal ? metrics.widthPixels : metrics.heightPixels;
        int length = side / Math.max(1, overlayHeightDiv);
        int free = Math.max(1, side - length);
        // The inverse of showOverlay's formula, clamped to -100..100: a place of 400 px with 1600
        // free gives 400*200/1600 - 100 = -50.
        int offset = Math.max(-100, Math.min(100, (horizontal ? place[0] : place[1]) * 200 / free - 100));
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The offset is saved for the current orientation only; the other orientation keeps its
        // own.
        tinyDb.putString(landscape ? "overlay_offset_landscape" : "overlay_offset_portrait", String.valueOf(offset));
    }
}
