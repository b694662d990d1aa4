/*
 * Reacts to a change in the app's shared preferences by updating the component that registered it,
 * chosen by an integer code fixed at construction. Code 0 treats the target as the general
 * settings fragment and adjusts its UI: applying a new language, enabling or disabling the opacity
 * setting, and refreshing preferences that depend on gesture settings. Any other code treats the
 * target as the overlay service: it copies the changed value into the service's fields, then calls
 * the service methods that rebuild sliders, reposition or redraw the overlay so the change takes
 * effect at once. Keys that no branch matches are ignored.
 */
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
import android.support.v4.media.session.ContextUtils;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import kotlin.text.StringsKt;

public final class PreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 0 routes changes to the settings-fragment branch and any other value to the overlay-service
     * branch; the target must match, or the cast in onSharedPreferenceChanged throws
     * ClassCastException.
     */
    public final int kind;

    /**
     * Typed as ComponentCallbacks so one field can hold either a fragment or a service.
     */
    public final ComponentCallbacks target;

    public PreferenceChangeHandler(ComponentCallbacks componentCallbacks, int kind) {
        this.kind = kind;
        target = componentCallbacks;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (kind) {
            case 0:
                MainActivity.GeneralPreferencesFragment generalPreferencesFragment = (MainActivity.GeneralPreferencesFragment) target;
                // A null key matches no case and is ignored.
                if (str != null) {
                    switch (str) {
                        case "language":
                            // The default "system" means follow the device language.
                            String string = sharedPreferences.getString("language", "system");
                            int sdkInt = Build.VERSION.SDK_INT;
                            LocaleListCompat currentLocale;
                            // Up to API 24 the chosen tag is stored in MainActivity.languageCode
                            // and the activity is recreated so it is rebuilt with it. For
                            // "system", the device locale's own tag, such as "en-US", is stored
                            // instead.
                            if (sdkInt <= 24) {
                                if (Intrinsics.areEqual(string, "system")) {
                                    string = Resources.getSystem().getConfiguration().locale.toLanguageTag();
                                    Intrinsics.checkNotNullExpressionValue(string, "toLanguageTag(...)");
                                } else {
                                    Intrinsics.checkNotNull(string);
                                }
                                MainActivity.languageCode = string;
                                generalPreferencesFragment.requireActivity().recreate();
                                return;
                            }
                            // From API 25 on, AppCompatDelegate.setApplicationLocales applies the
                            // choice app-wide; an empty list returns the app to the system
                            // language, and the stored code is cleared to match.
                            if (Intrinsics.areEqual(string, "system")) {
                                MainActivity.languageCode = "";
                                currentLocale = LocaleListCompat.getEmptyLocaleList();
                                Intrinsics.checkNotNull(currentLocale);
                            } else {
                                String previousLanguageCode = MainActivity.languageCode;
                                Intrinsics.checkNotNull(string);
                                MainActivity.languageCode = string;
                                currentLocale = LocaleListCompat.forLanguageTags(string);
                                Intrinsics.checkNotNull(currentLocale);
                            }
                            AppCompatDelegate.setApplicationLocales(currentLocale);
                            return;
                        case "overlay_style":
                            // The opacity setting is disabled only for the "invisible" style and
                            // enabled for every other value, including the "thick_line" default.
                            boolean opacityVisible = !Intrinsics.areEqual(sharedPreferences.getString("overlay_style", "thick_line"), "invisible");
                            Preference opacityPreference = generalPreferencesFragment.findPreference("overlay_opacity");
                            // checkNotNull throws if the preference screen has no
                            // "overlay_opacity" entry.
                            Intrinsics.checkNotNull(opacityPreference);
                            opacityPreference.setEnabled(opacityVisible);
                            return;
                        // Both gesture-type keys refresh the same two groups of dependent
                        // preferences.
                        case "primary_gesture_type":
                            generalPreferencesFragment.updateDependentPreferences();
                            generalPreferencesFragment.updateGestureTypePreferences();
                            return;
                        case "secondary_gesture_type":
                            generalPreferencesFragment.updateDependentPreferences();
                            generalPreferencesFragment.updateGestureTypePreferences();
                            return;
                        // Triple-tap highlighting refreshes only the dependent preferences, not
                        // the gesture-type ones.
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
                OverlayShowingService overlayShowingService = (OverlayShowingService) target;
                boolean animationsEnabled = OverlayShowingService.advancedSliderAnimations;
                // Switching the service on or off re-reads the flag, requests a highlight and
                // rebuilds the overlay view. When it is now off, every pending callback and
                // message on the service's main handler is dropped, so no queued work runs
                // afterwards.
                if (Intrinsics.areEqual(str, "overlayServiceRun")) {
                    overlayShowingService.overlayServiceRunning = sharedPreferences.getBoolean("overlayServiceRun", false);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.setupOverlayView();
                    if (!overlayShowingService.overlayServiceRunning) {
                        overlayShowingService.mainHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(str, "primary_gesture_type") || Intrinsics.areEqual(str, "secondary_gesture_type")) {
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_pos_portrait") || Intrinsics.areEqual(str, "overlay_pos_landscape")) {
                    overlayShowingService.updateOverlayPosition(overlayShowingService.getResources().getConfiguration().orientation);
                    overlayShowingService.highlightRequested = true;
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
                } else if (Intrinsics.areEqual(str, "volume_step_up")) {
                    // Numbers are stored as strings and parsed with Integer.parseInt, which throws
                    // NumberFormatException for text that is not a whole number; the same holds
                    // for every parse below.
                    String value = sharedPreferences.getString("volume_step_up", "3");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.volumeStepUp = Integer.parseInt(value);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_step_down")) {
                    String value = sharedPreferences.getString("volume_step_down", "6");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.volumeStepDown = Integer.parseInt(value);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_max")) {
                    // Changing the volume range requires new slider objects, so sliders are
                    // reloaded and the overlay shown again; volume_min below does the same.
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_min")) {
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_middle")) {
                    // The middle point is a percentage of the current slider's maximum, so it can
                    // only be computed once a volume slider exists; otherwise volumeMiddle keeps
                    // its old value. A maximum of 15 with the default 55 gives 15 * 55 / 100 = 8
                    // after integer division.
                    if (overlayShowingService.volumeSlider != null) {
                        String value = sharedPreferences.getString("volume_middle", "55");
                        Intrinsics.checkNotNull(value);
                        int parseInt = Integer.parseInt(value);
                        VolumeSlider volumeSlider = overlayShowingService.volumeSlider;
                        Intrinsics.checkNotNull(volumeSlider);
                        overlayShowingService.volumeMiddle = (volumeSlider.getMaxValue() * parseInt) / 100;
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_percentage_up")) {
                    // Brightness percentages are converted to a 0..255 scale with integer
                    // division: the default 25 gives 25 * 255 / 100 = 63. The step sizes change no
                    // slider, so nothing is rebuilt.
                    String value = sharedPreferences.getString("brightness_percentage_up", "25");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.brightnessStepUp = (Integer.parseInt(value) * 255) / 100;
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_percentage_down")) {
                    String value = sharedPreferences.getString("brightness_percentage_down", "25");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.brightnessStepDown = (Integer.parseInt(value) * 255) / 100;
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_max")) {
                    // The bounds use the same conversion (100 gives 255, 0 gives 0) but also
                    // change the sliders, so sliders are reloaded and the overlay shown again.
                    String value = sharedPreferences.getString("brightness_max", "100");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.brightnessMax = (Integer.parseInt(value) * 255) / 100;
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_min")) {
                    String value = sharedPreferences.getString("brightness_min", "0");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.brightnessMin = (Integer.parseInt(value) * 255) / 100;
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_middle")) {
                    // Unlike volume_middle this needs no slider: the default 55 becomes 55 * 255 /
                    // 100 = 140.
                    String value = sharedPreferences.getString("brightness_middle", "55");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.brightnessMiddle = (Integer.parseInt(value) * 255) / 100;
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_offset_portrait")) {
                    // Offsets may be negative, as the default -50 shows; parseInt accepts the
                    // leading minus sign.
                    String value = sharedPreferences.getString("overlay_offset_portrait", "-50");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.portraitOffset = Integer.parseInt(value);
                    // The highlight request is raised before showOverlay, the same order every
                    // appearance change below keeps.
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_offset_landscape")) {
                    String value = sharedPreferences.getString("overlay_offset_landscape", "-50");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.landscapeOffset = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_style")) {
                    // The style is kept as its string value without parsing.
                    String value = sharedPreferences.getString("overlay_style", "thick_line");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.overlayStyle = value;
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_width")) {
                    String value = sharedPreferences.getString("overlay_width", "30");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.overlayWidth = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_height_div")) {
                    String value = sharedPreferences.getString("overlay_height_div", "3");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.overlayHeightDiv = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_horizontal_orientation_landscape")) {
                    // Horizontal orientation values are plain strings such as the default
                    // "left_up"; they only update the flip state, and the overlay is not shown
                    // again.
                    String value = sharedPreferences.getString("overlay_horizontal_orientation_landscape", "left_up");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.landscapeOrientation = value;
                    overlayShowingService.updateFlipState();
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_horizontal_orientation_portrait")) {
                    String value = sharedPreferences.getString("overlay_horizontal_orientation_portrait", "left_up");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.portraitOrientation = value;
                    overlayShowingService.updateFlipState();
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_vertical_orientation_reversed")) {
                    overlayShowingService.overlayVerticalReversed = sharedPreferences.getBoolean("overlay_vertical_orientation_reversed", false);
                    overlayShowingService.updateFlipState();
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_color")) {
                    // The color is parsed once and applied to both views directly: the overlay
                    // gets a new rounded drawable with radius 20 and a 1-pixel stroke in the same
                    // color, the touch button a flat background. Both views must already exist, or
                    // checkNotNull throws.
                    String value = sharedPreferences.getString("overlay_color", "blue");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.overlayColor = OverlayShowingService.parseColor(value);
                    View view = overlayShowingService.overlayView;
                    Intrinsics.checkNotNull(view);
                    int color = overlayShowingService.overlayColor;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(color);
                    gradientDrawable.setCornerRadius(20.0f);
                    gradientDrawable.setStroke(1, overlayShowingService.overlayColor);
                    view.setBackground(gradientDrawable);
                    View touchButton = overlayShowingService.touchButton;
                    Intrinsics.checkNotNull(touchButton);
                    touchButton.setBackgroundColor(overlayShowingService.overlayColor);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "overlay_opacity")) {
                    String value = sharedPreferences.getString("overlay_opacity", "30");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.overlayOpacity = Integer.parseInt(value);
                    overlayShowingService.highlightRequested = true;
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_hold_duration")) {
                    // Durations are parsed as long values; the stored hold duration defaults to
                    // "400".
                    String value = sharedPreferences.getString("volume_hold_duration", "400");
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.volumeHoldDuration = Long.parseLong(value);
                    return;
                } else if (Intrinsics.areEqual(str, "multi_tap_timeout")) {
                    // The default comes from the service's own default timeout, turned into a
                    // string so it parses the same way as a stored value.
                    String value = sharedPreferences.getString("multi_tap_timeout", String.valueOf(overlayShowingService.defaultMultiTapTimeout));
                    Intrinsics.checkNotNull(value);
                    overlayShowingService.multiTapTimeout = Long.parseLong(value);
                    return;
                } else if (Intrinsics.areEqual(str, "notifications_enabled") || Intrinsics.areEqual(str, "notifications_on_gestures_enabled")) {
                    boolean notificationsEnabled = sharedPreferences.getBoolean("notifications_enabled", true);
                    OverlayShowingService.notificationsEnabled = notificationsEnabled;
                    boolean onGestures = sharedPreferences.getBoolean("notifications_on_gestures_enabled", false);
                    if (!notificationsEnabled) {
                        onGestures = false;
                    }
                    OverlayShowingService.notificationsOnGestures = onGestures;
                    return;
                } else if (Intrinsics.areEqual(str, "touch_effect_enabled")) {
                    // Disabling removes any effect currently shown and clears both highlight
                    // parameter fields; enabling only sets the flag.
                    boolean touchEffectEnabled = sharedPreferences.getBoolean("touch_effect_enabled", true);
                    overlayShowingService.touchEffectEnabled = touchEffectEnabled;
                    if (!touchEffectEnabled) {
                        overlayShowingService.removeTouchEffect();
                        overlayShowingService.highlightParams = null;
                        overlayShowingService.highlightWindowParams = null;
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(str, "vibrations_enabled")) {
                    // This flag, like the notification and auto-brightness flags, lives in a
                    // static field of the service class rather than on this instance.
                    OverlayShowingService.vibrationsEnabled = sharedPreferences.getBoolean("vibrations_enabled", true);
                    return;
                } else if (Intrinsics.areEqual(str, "vibration_on_single_tap_enabled")) {
                    overlayShowingService.vibrateOnSingleTap = sharedPreferences.getBoolean("vibration_on_single_tap_enabled", false);
                    return;
                } else if (Intrinsics.areEqual(str, "highlight_on_triple_tap_enabled")) {
                    overlayShowingService.highlightOnTripleTap = sharedPreferences.getBoolean("highlight_on_triple_tap_enabled", true);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_mute_gesture_enabled")) {
                    overlayShowingService.volumeMuteGesture = sharedPreferences.getBoolean("volume_mute_gesture_enabled", true);
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_auto_gesture_enabled")) {
                    overlayShowingService.brightnessAutoGesture = sharedPreferences.getBoolean("brightness_auto_gesture_enabled", true);
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_preserve_auto_value")) {
                    OverlayShowingService.brightnessPreserveAuto = sharedPreferences.getBoolean("brightness_preserve_auto_value", true);
                    return;
                } else if (Intrinsics.areEqual(str, "advanced_slider_enabled")) {
                    // Disabling destroys any existing advanced slider and clears the reference.
                    // Enabling creates it, then shows the overlay only while the service runs and
                    // drawing overlays is allowed; below API 23 that runtime permission check is
                    // skipped.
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
                } else if (Intrinsics.areEqual(str, "volume_slider_custom") || Intrinsics.areEqual(str, "volume_slider_custom_for_quick")) {
                    overlayShowingService.volumeSliderCustom = !sharedPreferences.getBoolean("volume_slider_custom", true);
                    overlayShowingService.volumeSliderCustomForQuick = !sharedPreferences.getBoolean("volume_slider_custom_for_quick", true);
                    overlayShowingService.reloadSliders();
                    overlayShowingService.showOverlay(overlayShowingService.getResources().getConfiguration().orientation);
                    return;
                } else if (Intrinsics.areEqual(str, "volume_slider_make_sound")) {
                    boolean makeSound = sharedPreferences.getBoolean("volume_slider_make_sound", true);
                    // The sound flag is kept on the service and also pushed into the current
                    // volume slider when one exists.
                    overlayShowingService.volumeMakeSound = makeSound;
                    VolumeSlider volumeSlider = overlayShowingService.volumeSlider;
                    if (volumeSlider != null) {
                        volumeSlider.showVolumeUi = makeSound;
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(str, "volume_slider_sensitivity")) {
                    // Each sensitivity key recomputes only its own slider's value, then both call
                    // applySliderSensitivity.
                    overlayShowingService.updateVolumeSliderSensitivity();
                    overlayShowingService.applySliderSensitivity();
                    return;
                } else if (Intrinsics.areEqual(str, "brightness_slider_sensitivity")) {
                    overlayShowingService.updateBrightnessSliderSensitivity();
                    overlayShowingService.applySliderSensitivity();
                    return;
                } else if (StringsKt.equals(str, "advanced_slider_animations_enabled", false)) {
                    OverlayShowingService.advancedSliderAnimations = sharedPreferences.getBoolean("advanced_slider_animations_enabled", true);
                    return;
                } else if (Intrinsics.areEqual(str, "advanced_slider_distance_from_edge")) {
                    // The distance from the edge only moves the advanced slider; it is not
                    // rebuilt.
                    overlayShowingService.updateAdvancedSliderPosition();
                    return;
                }
                int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                // The key checked here depends on this service's preference key suffix. The
                // position is read anew whether that layout was saved or removed.
                if (StringsKt.equals(str, ContextUtils.instanceKey("expertModeSaved", ContextUtilsKt.getPreferenceKeySuffix(overlayShowingService)), false)) {
                    overlayShowingService.updateAdvancedSliderPosition();
                    return;
                } else if (Intrinsics.areEqual(str, "language")) {
                    // A language change updates the service's language, reloads the sliders and,
                    // when enabled, destroys and recreates the advanced slider before showing the
                    // overlay again.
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
