package app.brightness;

import app.common.Done;

public final class DelayedBrightnessTask implements app.callbacks.Supplier {
    public final int kind;
    public final RecentsMenuController owner;

    public DelayedBrightnessTask(RecentsMenuController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Both kinds open the usage access settings. The result is always Done.INSTANCE, so
        // callers learn nothing about the outcome.
        switch (kind) {
            case 0:
                RecentsMenuController.openUsageAccessSettings(owner);
                break;
            default:
                RecentsMenuController.openUsageAccessSettings(owner);
                break;
        }
        return Done.INSTANCE;
    }
}
