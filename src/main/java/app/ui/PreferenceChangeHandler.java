package app.ui;

import android.content.ComponentCallbacks;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.preference.Preference;

import app.brightness.AdvancedSliderOverlay;
import app.brightness.VolumeSlider;
import app.util.ContextUtilsKt;
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.OverlayShowingService;

/**
 * Applies a changed shared preference to a live component. The constructor's kind picks the role:
 * 0 means the target is the general settings fragment, and any other value means it is the overlay
 * service. A target of the wrong type fails with ClassCastException on the first callback.
 */
public final class PreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final int kind;

    public final ComponentCallbacks target;

    public PreferenceChangeHandler(ComponentCallbacks componentCallbacks, int kind) {
        this.kind = kind;
        target = componentCallbacks;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // Both branches handle some of the same keys ("language", "overlay_style", the gesture
        // types, "highlight_on_triple_tap_enabled"). The fragment updates its own settings screen,
        // and the service updates the overlay that is already drawn.
        switch (kind) {
            case 0:
                MainActivity.GeneralPreferencesFragment generalPreferencesFragment = (MainActivity.GeneralPreferencesFragment) target;
                // A null key is ignored here; nothing on the settings screen is refreshed for it.
                if (str != null) {
                    switch (str) {
                        case "language":
                            String string = sharedPreferences.getString("language", "system");
                            int sdkInt = Build.VERSION.SDK_INT;
                            o0.f_2 currentLocale;
                            // Up to API 24, the choice is stored only in MainActivity.languageCode
                            // and the activity is recreated so the new locale takes effect. The
                            // per-app locale path below is never reached.
                            if (sdkInt <= 24) {
                                if (s3.g_2.a(string, "system")) {
                                    // "system" is turned into the device's current tag, so
                                    // languageCode is never "system" on these versions.
                                    string = Resources.getSystem().getConfiguration().locale.toLanguageTag();
                                    s3.g_2.d(string, "toLanguageTag(...)");
                                } else {
                                    s3.g_2.b(string);
                                }
                                MainActivity.languageCode = string;
                                generalPreferencesFragment.J().recreate();
                                return;
                            }
                            // From API 25, "system" is stored as an empty languageCode and any
                            // other value as the chosen tag.
                            if (s3.g_2.a(string, "system")) {
                                MainActivity.languageCode = "";
                                currentLocale = o0.f_2.b;
                                s3.g_2.b(currentLocale);
                            } else {
                                String previousLanguageCode = MainActivity.languageCode;
                                s3.g_2.b(string);
                                MainActivity.languageCode = string;
                                currentLocale = o0.f_2.b(string);
                                s3.g_2.b(currentLocale);
                            }
                            i.r_2 delegateState = i.t_2.a_3;
                            // From API 33, the locale list goes to the object returned by
                            // i.t_2.b(). Nothing is applied when that object is null.
                            if (sdkInt >= 33) {
                                Object localeManager = i.t_2.b();
                                if (localeManager != null) {
                                    i.q_2.b(localeManager, i.p_2.a(currentLocale.a.a()));
                                }
                            } else if (!currentLocale.equals(i.t_2.c)) {
                                synchronized (i.t_2.h_3) {
                                    i.t_2.c = currentLocale;
                                    i.t_2.a();
                                }
                            }
                            return;
                        case "overlay_style":
                            // Any style except "invisible" yields true for the opacity preference.
                            // With the default "thick_line" it is true.
                            boolean opacityVisible = !s3.g_2.a(sharedPreferences.getString("overlay_style", "thick_line"), "invisible");
                            Preference opacityPreference = com.oblavel.easyslider.R("overlay_opacity");
                            s3.g_2.b(opacityPreference);
                            opacityPreference.v(opacityVisible);
                            return;
                        // A gesture type change can change which other settings apply, so both the
                        // dependent and the gesture-type preferences are refreshed.
                        case "primary_gesture_type":
                            generalPreferencesFragment.updateDependentPreferences();
                            generalPreferencesFragment.updateGestureTypePreferences();
                            return;
                        case "secondary_gesture_type":
                            generalPreferencesFragment.updateDependentPreferences();
                            generalPreferencesFragment.updateGestureTypePreferences();
                            return;
                        case "highlight_on_triple_tap_enabled":
                            generalPreferencesFragment.updateDependentPreferences();
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            default:
                // Every service branch reads the new value into a field first and then, where the
                // display depends on it, redraws through showOverlay for the current orientation.
                OverlayShowingService overlayShowingService = (OverlayShowingService) target;
                boolean animationsEnabled = OverlayShowingService.advancedSliderAnimations;
                // highlightRequested is set before setupOverlayView so the rebuilt overlay asks
                // for a highlight.
                if (s3.g_2.a(str, "overlayServiceRun")) {
                    overlayShowingService.overlayServiceRunning = sharedPreferences.getBoolean("overlayServiceRun", false);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.setupOverlayView();
                    if (!overlayShowingService.overlayServiceRunning) {
                        // A null token removes every pending callback and message on mainHandler,
                        // so nothing queued earlier runs after the overlay is stopped.
                        overlayShowingService.mainHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                    return;
                } else if (s3.g_2.a(str, "primary_gesture_type") || s3.g_2.a(str, "secondary_gesture_type")) {
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_pos_portrait") || s3.g_2.a(str, "overlay_pos_landscape")) {
                    overlayShowingService.updateOverlayPosition(overlayShowingService.getResources().getConfiguration().orientation);
                    overlayShowingService.highlightRequested = true;
                    // The old advanced slider is destroyed and the field cleared before a new one
                    // is created, so the old instance is torn down first. When the advanced slider
                    // is disabled, none is created.
                    if (overlayShowingService.advancedSliderEnabled) {
                        AdvancedSliderOverlay advancedSliderOverlay = overlayShowingService.advancedSlider;
                        if (advancedSliderOverlay != null) {
                            advancedSliderOverlay.destroy();
                        }
                        overlayShowingService.advancedSlider = null;
                        overlayShowingService.createAdvancedSlider();
                    }
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "volume_step_up")) {
                    // Numeric settings are stored as strings. A value that Integer.parseInt cannot
                    // read throws NumberFormatException out of this callback, and the field keeps
                    // its old value.
                    String value = sharedPreferences.getString("volume_step_up", "3");
                    s3.g_2.b(value);
                    overlayShowingService.volumeStepUp = Integer.parseInt(value);
                    return;
                } else if (s3.g_2.a(str, "volume_step_down")) {
                    String value = sharedPreferences.getString("volume_step_down", "6");
                    s3.g_2.b(value);
                    overlayShowingService.volumeStepDown = Integer.parseInt(value);
                    return;
                } else if (s3.g_2.a(str, "volume_max")) {
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "volume_min")) {
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "volume_middle")) {
                    // Recomputed only while a volume slider exists. Otherwise the change is
                    // dropped until the next read.
                    if (overlayShowingService.volumeSlider != null) {
                        String value = sharedPreferences.getString("volume_middle", "55");
                        s3.g_2.b(value);
                        int parseInt = Integer.parseInt(value);
                        VolumeSlider volumeSlider = overlayShowingService.volumeSlider;
                        s3.g_2.b(volumeSlider);
                        // Percent of the slider's maximum, rounded down: max 15 at 55% gives 825 /
                        // 100 = 8.
                        overlayShowingService.volumeMiddle = (volumeSlider.getMaxValue() * parseInt) / 100;
                        return;
                    }
                    return;
                } else if (s3.g_2.a(str, "brightness_percentage_up")) {
                    String value = sharedPreferences.getString("brightness_percentage_up", "25");
                    s3.g_2.b(value);
                    // Brightness percentages are scaled to 0–255 with integer division: 25% gives
                    // 6375 / 100 = 63, and 100% gives 255.
                    overlayShowingService.brightnessStepUp = (Integer.parseInt(value) * 255) / 100;
                    return;
                } else if (s3.g_2.a(str, "brightness_percentage_down")) {
                    String value = sharedPreferences.getString("brightness_percentage_down", "25");
                    s3.g_2.b(value);
                    overlayShowingService.brightnessStepDown = (Integer.parseInt(value) * 255) / 100;
                    return;
                } else if (s3.g_2.a(str, "brightness_max")) {
                    String value = sharedPreferences.getString("brightness_max", "100");
                    s3.g_2.b(value);
                    // Unlike the step and middle values, the bounds also rebuild the sliders and
                    // redraw.
                    overlayShowingService.brightnessMax = (Integer.parseInt(value) * 255) / 100;
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "brightness_min")) {
                    String value = sharedPreferences.getString("brightness_min", "0");
                    s3.g_2.b(value);
                    overlayShowingService.brightnessMin = (Integer.parseInt(value) * 255) / 100;
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "brightness_middle")) {
                    String value = sharedPreferences.getString("brightness_middle", "55");
                    s3.g_2.b(value);
                    overlayShowingService.brightnessMiddle = (Integer.parseInt(value) * 255) / 100;
                    return;
                } else if (s3.g_2.a(str, "overlay_offset_portrait")) {
                    // Offsets may be negative, and Integer.parseInt accepts the leading minus
                    // sign.
                    String value = sharedPreferences.getString("overlay_offset_portrait", "-50");
                    s3.g_2.b(value);
                    overlayShowingService.portraitOffset = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_offset_landscape")) {
                    String value = sharedPreferences.getString("overlay_offset_landscape", "-50");
                    s3.g_2.b(value);
                    overlayShowingService.landscapeOffset = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_style")) {
                    String value = sharedPreferences.getString("overlay_style", "thick_line");
                    s3.g_2.b(value);
                    overlayShowingService.overlayStyle = value;
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_width")) {
                    String value = sharedPreferences.getString("overlay_width", "30");
                    s3.g_2.b(value);
                    overlayShowingService.overlayWidth = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_height_div")) {
                    String value = sharedPreferences.getString("overlay_height_div", "3");
                    s3.g_2.b(value);
                    overlayShowingService.overlayHeightDiv = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_horizontal_orientation_landscape")) {
                    // Orientation keys only update the flip state. The overlay is not redrawn
                    // here.
                    String value = sharedPreferences.getString("overlay_horizontal_orientation_landscape", "left_up");
                    s3.g_2.b(value);
                    overlayShowingService.landscapeOrientation = value;
                    overlayShowingService.updateFlipState();
                    return;
                } else if (s3.g_2.a(str, "overlay_horizontal_orientation_portrait")) {
                    String value = sharedPreferences.getString("overlay_horizontal_orientation_portrait", "left_up");
                    s3.g_2.b(value);
                    overlayShowingService.portraitOrientation = value;
                    overlayShowingService.updateFlipState();
                    return;
                } else if (s3.g_2.a(str, "overlay_vertical_orientation_reversed")) {
                    overlayShowingService.overlayVerticalReversed = sharedPreferences.getBoolean("overlay_vertical_orientation_reversed", false);
                    overlayShowingService.updateFlipState();
                    return;
                } else if (s3.g_2.a(str, "overlay_color")) {
                    String value = sharedPreferences.getString("overlay_color", "blue");
                    s3.g_2.b(value);
                    // The overlay view and touch button must already exist, because their
                    // backgrounds are replaced in place.
                    overlayShowingService.overlayColor = OverlayShowingService.parseColor(value);
                    View view = overlayShowingService.overlayView;
                    s3.g_2.b(view);
                    int color = overlayShowingService.overlayColor;
                    // Fill and 1-pixel stroke use the same colour, with a 20-pixel corner radius.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(color);
                    gradientDrawable.setCornerRadius(20.0f);
                    gradientDrawable.setStroke(1, overlayShowingService.overlayColor);
                    view.setBackground(gradientDrawable);
                    View touchButton = overlayShowingService.touchButton;
                    s3.g_2.b(touchButton);
                    touchButton.setBackgroundColor(overlayShowingService.overlayColor);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "overlay_opacity")) {
                    String value = sharedPreferences.getString("overlay_opacity", "30");
                    s3.g_2.b(value);
                    overlayShowingService.overlayOpacity = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "volume_hold_duration")) {
                    String value = sharedPreferences.getString("volume_hold_duration", "400");
                    s3.g_2.b(value);
                    overlayShowingService.volumeHoldDuration = Long.parseLong(value);
                    return;
                } else if (s3.g_2.a(str, "multi_tap_timeout")) {
                    // When the key is absent, the default is the service's own
                    // defaultMultiTapTimeout.
                    String value = sharedPreferences.getString("multi_tap_timeout", String.valueOf(overlayShowingService.defaultMultiTapTimeout));
                    s3.g_2.b(value);
                    overlayShowingService.multiTapTimeout = Long.parseLong(value);
                    return;
                } else if (s3.g_2.a(str, "notifications_enabled") || s3.g_2.a(str, "notifications_on_gestures_enabled")) {
                    // Either key recomputes both flags. On-gesture notifications are always off
                    // while notifications are disabled, whatever their own value.
                    boolean notificationsEnabled = sharedPreferences.getBoolean("notifications_enabled", true);
                    OverlayShowingService.notificationsEnabled = notificationsEnabled;
                    boolean onGestures = sharedPreferences.getBoolean("notifications_on_gestures_enabled", false);
                    if (!notificationsEnabled) {
                        onGestures = false;
                    }
                    OverlayShowingService.notificationsOnGestures = onGestures;
                    return;
                } else if (s3.g_2.a(str, "touch_effect_enabled")) {
                    // Turning the effect off removes it at once and clears both highlight
                    // parameter fields. Turning it on only sets the flag.
                    boolean touchEffectEnabled = sharedPreferences.getBoolean("touch_effect_enabled", true);
                    overlayShowingService.touchEffectEnabled = touchEffectEnabled;
                    if (!touchEffectEnabled) {
                        overlayShowingService.removeTouchEffect();
                        overlayShowingService.highlightParams = null;
                        overlayShowingService.highlightWindowParams = null;
                        return;
                    }
                    return;
                } else if (s3.g_2.a(str, "vibrations_enabled")) {
                    OverlayShowingService.vibrationsEnabled = sharedPreferences.getBoolean("vibrations_enabled", true);
                    return;
                } else if (s3.g_2.a(str, "vibration_on_single_tap_enabled")) {
                    overlayShowingService.vibrateOnSingleTap = sharedPreferences.getBoolean("vibration_on_single_tap_enabled", false);
                    return;
                } else if (s3.g_2.a(str, "highlight_on_triple_tap_enabled")) {
                    overlayShowingService.highlightOnTripleTap = sharedPreferences.getBoolean("highlight_on_triple_tap_enabled", true);
                    return;
                } else if (s3.g_2.a(str, "volume_mute_gesture_enabled")) {
                    overlayShowingService.volumeMuteGesture = sharedPreferences.getBoolean("volume_mute_gesture_enabled", true);
                    return;
                } else if (s3.g_2.a(str, "brightness_auto_gesture_enabled")) {
                    overlayShowingService.brightnessAutoGesture = sharedPreferences.getBoolean("brightness_auto_gesture_enabled", true);
                    return;
                } else if (s3.g_2.a(str, "brightness_preserve_auto_value")) {
                    OverlayShowingService.brightnessPreserveAuto = sharedPreferences.getBoolean("brightness_preserve_auto_value", true);
                    return;
                } else if (s3.g_2.a(str, "advanced_slider_enabled")) {
                    // Disabling destroys the slider and clears the field. Enabling creates one and
                    // redraws only while the service runs and, from API 23, only with overlay
                    // permission.
                    boolean advancedSliderEnabled = sharedPreferences.getBoolean("advanced_slider_enabled", true);
                    overlayShowingService.advancedSliderEnabled = advancedSliderEnabled;
                    if (!advancedSliderEnabled) {
                        AdvancedSliderOverlay advancedSliderOverlay = overlayShowingService.advancedSlider;
                        if (advancedSliderOverlay != null) {
                            advancedSliderOverlay.destroy();
                        }
                        overlayShowingService.advancedSlider = null;
                        return;
                    }
                    overlayShowingService.createAdvancedSlider();
                    if (overlayShowingService.overlayServiceRunning) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt < 23 || Settings.canDrawOverlays(overlayShowingService)) {
                            overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                            return;
                        }
                        return;
                    }
                    return;
                } else if (s3.g_2.a(str, "volume_slider_custom") || s3.g_2.a(str, "volume_slider_custom_for_quick")) {
                    // Both fields store the negation of their preference. Either key rereads both,
                    // then rebuilds the sliders.
                    overlayShowingService.volumeSliderCustom = !sharedPreferences.getBoolean("volume_slider_custom", true);
                    overlayShowingService.volumeSliderCustomForQuick = !sharedPreferences.getBoolean("volume_slider_custom_for_quick", true);
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (s3.g_2.a(str, "volume_slider_make_sound")) {
                    // Applied to an existing volume slider at once. A slider created later gets
                    // the value from the service field.
                    boolean makeSound = sharedPreferences.getBoolean("volume_slider_make_sound", true);
                    overlayShowingService.volumeMakeSound = makeSound;
                    VolumeSlider volumeSlider = overlayShowingService.volumeSlider;
                    if (volumeSlider != null) {
                        volumeSlider.showVolumeUi = makeSound;
                        return;
                    }
                    return;
                } else if (s3.g_2.a(str, "volume_slider_sensitivity")) {
                    // The stored sensitivity is read before it is applied to the sliders.
                    overlayShowingService.updateVolumeSliderSensitivity();
                    overlayShowingService.applySliderSensitivity();
                    return;
                } else if (s3.g_2.a(str, "brightness_slider_sensitivity")) {
                    overlayShowingService.updateBrightnessSliderSensitivity();
                    overlayShowingService.applySliderSensitivity();
                    return;
                } else if (y3.j.H(str, "advanced_slider_animations_enabled")) {
                    OverlayShowingService.advancedSliderAnimations = sharedPreferences.getBoolean("advanced_slider_animations_enabled", true);
                    return;
                } else if (s3.g_2.a(str, "advanced_slider_distance_from_edge")) {
                    overlayShowingService.updateAdvancedSliderPosition();
                    return;
                }
                int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                // The key checked here depends on this service's preference key suffix. The
                // position is updated only when "expertModeSaved" reads true (default false).
                if (y3.j.H(str, android.support.v4.media.session.a_2.i("expertModeSaved", ContextUtilsKt.getPreferenceKeySuffix(overlayShowingService)))) {
                    if ((Boolean) ContextUtilsKt.getPreference(overlayShowingService, "expertModeSaved", Boolean.FALSE)) {
                        overlayShowingService.updateAdvancedSliderPosition();
                        return;
                    }
                    return;
                } else if (s3.g_2.a(str, "language")) {
                    overlayShowingService.updateLanguage();
                    overlayShowingService.reloadSliders();
                    if (overlayShowingService.advancedSliderEnabled) {
                        AdvancedSliderOverlay advancedSliderOverlay = overlayShowingService.advancedSlider;
                        if (advancedSliderOverlay != null) {
                            advancedSliderOverlay.destroy();
                        }
                        overlayShowingService.advancedSlider = null;
                        overlayShowingService.createAdvancedSlider();
                    }
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else {
                    return;
                }
        }
    }
}
