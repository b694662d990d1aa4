/*
 * Receives the bound OverlayShowingService for MainActivity and stores it, together with the bound
 * flag, on the activity. On connect it re-applies the saved run state and refreshes the overlay,
 * the floating button and the status message. That refresh happens only while the activity's
 * resumed flag is set, and this method clears the flag. Disconnection only clears isBound.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;

import app.ui.util.ViewUtils;
import app.util.ContextUtilsKt;
import app.storage.TinyDB;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public OverlayServiceConnection(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Intrinsics.checkNotNullParameter(componentName, "className");
        Intrinsics.checkNotNullParameter(iBinder, "service");
        // The binder must be the local ServiceBinder, so this works only for a service in the same
        // process; any other binder type throws ClassCastException.
        OverlayShowingService service = ((ServiceBinder) iBinder).service;
        MainActivity mainActivity = this.activity;
        mainActivity.overlayService = service;
        mainActivity.isBound = true;

        // tinyDB is only checked for initialisation; the value itself is read from the static
        // TinyDB.preferences.
        if (mainActivity.tinyDB == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
            throw null;
        }
        // unusedFlag holds whether the service was saved as running, defaulting to false; when it
        // is true, the toggle is called with no view.
        mainActivity.unusedFlag = TinyDB.preferences.getBoolean("overlayServiceRun", false);
        if (mainActivity.unusedFlag) {
            mainActivity.toggleOverlayService((View) null);
            // Without overlay permission the toggle has stopped the service.
            mainActivity.unusedFlag = TinyDB.preferences.getBoolean("overlayServiceRun", false);
        }

        // resumed is cleared before use, so a later reconnect without a new resume skips this
        // block.
        if (mainActivity.resumed) {
            mainActivity.resumed = false;
            OverlayShowingService overlayService2 = mainActivity.overlayService;
            Intrinsics.checkNotNull(overlayService2);
            // An attached overlay whose touch button is not VISIBLE (0) is shown again for the
            // current orientation; a null button is left alone.
            if (overlayService2.overlayAttached) {
                View touchButton = overlayService2.touchButton;
                if (touchButton != null && touchButton.getVisibility() != 0) {
                    overlayService2.showOverlay(overlayService2.getResources().getConfiguration().orientation);
                }
            }
            mainActivity.setFabTint(mainActivity.unusedFlag);
            FloatingActionButton fab = mainActivity.fab;
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
                // When the service is not set to run, the message reports readiness. Overlay
                // permission plus a battery-optimisation exemption gives SUCCESS, overlay
                // permission alone gives WARNING, and no overlay permission gives ERROR whatever
                // the battery state.
                if (!mainActivity.unusedFlag) {
                    Context applicationContext = service.getApplicationContext();
                    Intrinsics.checkNotNull(applicationContext);
                    boolean canDrawOverlays = ViewUtils.canDrawOverlays(applicationContext);
                    boolean isIgnoringBatteryOptimizations2 = ViewUtils.isIgnoringBatteryOptimizations(applicationContext);
                    if (canDrawOverlays && isIgnoringBatteryOptimizations2) {
                        String string = mainActivity.getString(R.string.ready_to_run);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        ContextUtilsKt.showStatusMessage(mainActivity, string, StatusLevel.SUCCESS);
                    } else if (canDrawOverlays) {
                        String string2 = mainActivity.getString(R.string.ready_to_run_bat_opt_enabled);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        ContextUtilsKt.showStatusMessage(mainActivity, string2, StatusLevel.WARNING);
                    } else {
                        // The ERROR text fills the display_over_apps_required_3 format with two
                        // other string resources as its arguments.
                        String string3 = mainActivity.getString(R.string.display_over_apps_required_3, mainActivity.getString(R.string.const_display_over_other_apps), mainActivity.getString(R.string.initialize_header));
                        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                        ContextUtilsKt.showStatusMessage(mainActivity, string3, StatusLevel.ERROR);
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("fab");
                throw null;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "name");
        // overlayService keeps its reference; only isBound changes.
        this.activity.isBound = false;
    }
}
