/*
 * Handles a dialog button that sends the user to a system settings screen, chosen by mode. Mode 0
 * opens the overlay permission screen through the fragment's firstOption. Any other mode except 1
 * opens the unused-app restrictions screen through secondOption, both via launchForResult. Mode 1
 * opens battery optimisation settings with startActivity and shows an error status message when no
 * activity can handle it.
 */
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
import androidx.core.content.PackageManagerCompat;
import kotlin.jvm.internal.Intrinsics;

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
                // Uses the platform's overlay permission settings action.
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");

                fragment.launchForResult(fragment.firstOption, settingsIntent);
                break;
            case 1:
                fragment = this.fragment;
                Intent intent = new Intent();
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");

                try {
                    // If no activity handles the battery optimisation action, the catch below
                    // shows an error status instead of letting the exception escape.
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

                PackageManager pm = context.getPackageManager();
                // On a device without these features this throws UnsupportedOperationException,
                // and no screen is opened.
                boolean supported = PackageManagerCompat.areUnusedAppRestrictionsAvailable(pm);
                if (!supported) {
                    throw new UnsupportedOperationException("Unused App Restriction features are not available on this device");
                }

                Intent restrictionsIntent;
                // API 31 and later use the app's details screen; earlier versions use the
                // auto-revoke permissions action. Both carry a "package:" URI built from this
                // app's package name.
                if (Build.VERSION.SDK_INT >= 31) {
                    restrictionsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", packageName, null));
                } else {
                    restrictionsIntent = new Intent("android.intent.action.AUTO_REVOKE_PERMISSIONS").setData(Uri.fromParts("package", packageName, null));
                    // Below API 30, the intent is also bound to the permission revocation verifier
                    // app that PackageManagerCompat reports.
                    if (Build.VERSION.SDK_INT < 30) {
                        pm = context.getPackageManager();
                        String autoRevokePackage = PackageManagerCompat.getPermissionRevocationVerifierApp(pm);
                        if (autoRevokePackage == null) {
                            // throw null raises a NullPointerException when no verifier app is
                            // found.
                            throw null;
                        }

                        restrictionsIntent = restrictionsIntent.setPackage(autoRevokePackage);
                    }
                }

                Intrinsics.checkNotNullExpressionValue(restrictionsIntent, "createManageUnusedAppRestrictionsIntent(...)");
                // Launched through secondOption, apart from the overlay screen's firstOption.
                fragment.launchForResult(fragment.secondOption, restrictionsIntent);
                break;
        }
    }
}
