/*
 * Adapts RecentsMenuController.openUsageAccessSettings to a Kotlin no-argument function for the
 * stored controller, returning Unit as Function0 requires.
 */
package app.brightness;

import kotlin.Unit;

public final class DelayedBrightnessTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final RecentsMenuController owner;

    public DelayedBrightnessTask(RecentsMenuController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 and every other kind make the same call.
        switch (kind) {
            case 0:
                RecentsMenuController.openUsageAccessSettings(owner);
                break;
            default:
                RecentsMenuController.openUsageAccessSettings(owner);
                break;
        }
        return Unit.INSTANCE;
    }
}
