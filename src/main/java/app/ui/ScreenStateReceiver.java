/*
 * Broadcast receiver that forwards screen-off and user-present events to OverlayShowingService as
 * a screenInteractive flag. It does so only when overlays are permitted and the stored
 * overlayServiceRun setting is on.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.oblavel.easyslider.OverlayShowingService;

import app.storage.TinyDB;
import androidx.core.content.ContextCompat;
import kotlin.text.StringsKt;

public final class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Boolean b;
        if (intent != null) {
            // Action matching is case-sensitive. Any other action leaves b null, and nothing is
            // started.
            if (StringsKt.equals(intent.getAction(), "android.intent.action.USER_PRESENT", false)) {
                b = Boolean.TRUE;
            } else if (StringsKt.equals(intent.getAction(), "android.intent.action.SCREEN_OFF", false)) {
                b = false;
            } else {
                b = null;
            }
        } else {
            b = null;
        }
        // canDrawOverlays exists only from API 23, so older versions skip the permission check.
        if (context != null && b != null && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context))) {
            // The new TinyDB is not kept; after its constructor runs, only the static preferences
            // field is read.
            new TinyDB(context.getApplicationContext());
            if (TinyDB.preferences.getBoolean("overlayServiceRun", false)) {
                Intent intent3 = new Intent(context, (Class<?>) OverlayShowingService.class);
                intent3.putExtra("screenInteractive", b.booleanValue());
                // From API 26 the service is started through startForegroundService; older
                // versions use a plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(context, intent3);
                } else {
                    context.startService(intent3);
                }
            }
        }
    }
}
