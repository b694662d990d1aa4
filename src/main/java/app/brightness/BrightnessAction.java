package app.brightness;

import app.common.Done;

public final class BrightnessAction implements app.callbacks.Supplier {
    public final int kind;
    public final BrightnessSlider owner;

    public BrightnessAction(BrightnessSlider owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Both kinds open the write-settings screen. canChange passes kinds 0 and 1 as the
        // dialog's two callbacks.
        switch (kind) {
            case 0:
                BrightnessSlider.openWriteSettings(owner);
                break;
            default:
                BrightnessSlider.openWriteSettings(owner);
                break;
        }
        return Done.INSTANCE;
    }
}
