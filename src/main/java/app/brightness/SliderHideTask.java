/*
 * Kind 0 hides the overlay's layout and shows its menu separators, and kind 1 clears the hidden
 * flag. Any other kind ends the idle state, gives a short haptic tick and grows the volume or
 * brightness slider in the active region to its large size along the screen edge before
 * repositioning it.
 */
package app.brightness;

import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import app.ui.effects.VibrationPattern;
import app.menu.MenuOption;
import app.ui.AppGlobals;
import app.ui.util.ViewUtils;

import com.oblavel.easyslider.OverlayShowingService;

import java.util.Objects;

/**
 * Runs one of the advanced slider's deferred actions, chosen by {@code kind}.
 */
public final class SliderHideTask implements Runnable {
    public final int kind;
    public final AdvancedSliderOverlay slider;

    public SliderHideTask(AdvancedSliderOverlay slider, int kind) {
        this.kind = kind;
        this.slider = slider;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Hides the advanced slider layout.
                View layoutAdvancedSlider = slider.layout;
                // Stops any running animation before setVisibility(8), View.GONE, takes the layout
                // out of the display.
                layoutAdvancedSlider.clearAnimation();
                layoutAdvancedSlider = slider.layout;
                layoutAdvancedSlider.setVisibility(8);
                slider.showMenuSeparators();
                return;
            case 1:
                slider.hidden = false;
                break;
            default:
                slider.idle = false;
                Vibrator vibrator = AppGlobals.vibrator;
                // initVibrator runs first, so AppGlobals.vibrator is read after it is set up; if
                // it stays null, there is no vibration.
                ViewUtils.initVibrator(slider.contextWrapper);

                if (AppGlobals.vibrator != null) {

                    // API 26 and later use the effect from VibrationPattern; older versions
                    // vibrate for 5 ms.
                    if (Build.VERSION.SDK_INT >= 26) {
                        AppGlobals.vibrator.vibrate(VibrationPattern.createEffect());
                    } else {
                        AppGlobals.vibrator.vibrate(5);
                    }
                }
                if (slider.volumeSlider != null && slider.activeRegion == MenuOption.VOLUME_SLIDER) {
                    int fullSize = slider.volumeSlider.getLargeSize(slider.volumeSlider.scale);
                    // At the top or bottom edge the slider lies horizontally, so its width grows;
                    // at any other position its height grows.
                    if (Objects.equals(OverlayShowingService.overlayPosition, "top") || Objects.equals(OverlayShowingService.overlayPosition, "bottom")) {
                        slider.volumeSliderParams.width = fullSize;
                    } else {
                        slider.volumeSliderParams.height = fullSize;
                    }
                    if (slider.volumeSlider.isActive()) slider.volumeSlider.updatePosition();
                }
                if (slider.brightnessSlider != null && slider.activeRegion == MenuOption.BRIGHTNESS_SLIDER) {
                    int fullSize = (int) slider.brightnessSlider.getLargeSize(slider.brightnessSlider.scale);
                    if (Objects.equals(OverlayShowingService.overlayPosition, "top") || Objects.equals(OverlayShowingService.overlayPosition, "bottom")) {
                        slider.brightnessSliderParams.width = fullSize;
                    } else {
                        slider.brightnessSliderParams.height = fullSize;
                    }
                    // With brightnessPreserveAuto set and brightness in automatic mode, the
                    // enlarged size stays but the position is not updated.
                    if (OverlayShowingService.brightnessPreserveAuto && !slider.brightnessSlider.isActive()) return;
                    // A false result from updatePosition disables the slider and hides the whole
                    // layout.
                    if (!slider.brightnessSlider.updatePosition()) {
                        slider.sliderDisabled = true;
                        slider.layout.setVisibility(8);
                    }
                }
        }

    }
}
