package compat;

import android.content.Intent;
import android.graphics.Bitmap;

/** The typed extras of a CREATE_SHORTCUT result (API 33 and later); null when absent. */
public final class ShortcutExtras {
    private ShortcutExtras() {
    }

    public static Object getIntentExtra(Intent data) {
        return data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.class);
    }

    public static Object getIconExtra(Intent data) {
        return data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.class);
    }

    public static Object getIconResourceExtra(Intent data) {
        return data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.class);
    }
}
