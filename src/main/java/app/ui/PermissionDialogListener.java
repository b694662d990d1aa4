package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import app.util.ContextUtilsKt;
import com.oblavel.easyslider.FragmentSettingsInitialize;
import com.oblavel.easyslider.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.IntentCompat;
import kotlin.jvm.internal.Intrinsics;

/**
 * Button handler for three permission prompts: mode 0 opens the overlay permission screen, 1 opens
 * battery optimization settings, and any other value opens unused-app restrictions.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final FragmentSettingsInitialize fragment;

    public PermissionDialogListener(FragmentSettingsInitialize fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FragmentSettingsInitialize fragment;
        switch (mode) {
            case 0:
                fragment = this.fragment;
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");

                fragment.startActivityForResult(settingsIntent, fragment.firstOption);
                break;
            case 1:
                fragment = this.fragment;
                Intent intent = new Intent();
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");

                // Some devices have no activity for this settings action. The failure is shown to
                // the user as an error message instead of crashing.
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Handler mainHandler = MainHandlerHolder.mainHandler;
                    AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
                    String message = fragment.requireContext().getString(R.string.battery_opt_error_opening_setting);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.ERROR);
                }
                break;
            default:
                fragment = this.fragment;
                Context context = fragment.requireContext();
                String packageName = fragment.requireContext().getPackageName();

                // This throws UnsupportedOperationException when restrictions are unavailable, so
                // this dialog should only be reachable on devices that support them.
                Intent restrictionsIntent = IntentCompat.createManageUnusedAppRestrictionsIntent(context, packageName);

                Intrinsics.checkNotNullExpressionValue(restrictionsIntent, "createManageUnusedAppRestrictionsIntent(...)");
                // The overlay and restriction screens return through launchForResult with
                // different options, so their results can be told apart.
                fragment.startActivityForResult(restrictionsIntent, fragment.secondOption);
                break;
        }
    }
}
