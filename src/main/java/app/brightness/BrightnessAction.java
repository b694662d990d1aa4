/*
 * Adapts BrightnessSlider.openWriteSettings to a Kotlin no-argument function, so a dialog callback
 * can open the write-settings screen for the stored slider.
 */
package app.brightness;

import kotlin.Unit;

public final class BrightnessAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final BrightnessSlider owner;

    public BrightnessAction(BrightnessSlider owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Every kind runs the same call; the result is Unit because Function0 must return a value.
        switch (kind) {
            case 0:
                BrightnessSlider.openWriteSettings(owner);
                break;
            default:
                BrightnessSlider.openWriteSettings(owner);
                break;
        }
        return Unit.INSTANCE;
    }
}
