/*
 * Shows three switches for the overlay permission, the battery optimization exemption and the
 * unused-app restrictions (hibernation) state, each reflecting the real system state. onResume
 * finds the switches in the inflated layout, stores them in fields and registers this fragment as
 * their click listener. It sets the first two switches at once and sets the hibernation one later
 * through a ListenableFuture whose ViewUpdateTask runs on the main thread. A click restores the
 * switch to its state before the tap. It then either shows a status message or opens a
 * non-cancelable dialog whose OK button goes to PermissionDialogListener with a per-switch code.
 * launchForResult starts a settings screen for a result.
 */
package com.oblavel.easyslider;

import app.util.ContextUtilsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;


import app.ui.AppGlobals;
import app.ui.MainHandlerHolder;
import app.ui.PermissionDialogListener;
import app.ui.StatusLevel;
import app.ui.ViewUpdateTask;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.core.text.HtmlCompat;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;
import androidx.core.content.PackageManagerCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import androidx.core.os.ExecutorCompat;

import app.ui.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import com.google.common.util.concurrent.ListenableFuture;

public final class FragmentSettingsInitialize extends Fragment implements View.OnClickListener {

    public final int firstOption = 1;
    public final int secondOption = 2;

    /** Opens a system settings screen for a result; onResume reads the switches again on return. */
    public final void launchForResult(int requestCode, Intent intent) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * These three fields are reassigned on every onResume from the current view and are null if
     * the view or switch is missing. onClick asserts them non-null, so it relies on onResume
     * having run first.
     */
    public SwitchCompat displayOverOtherAppsSwitch;
    public SwitchCompat batteryOptimizationSwitch;
    public SwitchCompat hibernationSwitch;


    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNull(v);
        // The switch ids are those registered in onResume. Any other view is ignored.
        switch (v.getId()) {
            case R.id.switchBatteryOptimizationPermission: {
                // Undo the toggle made by the click; if already granted, display a toast
                SwitchCompat switchCompat = this.batteryOptimizationSwitch;
                Intrinsics.checkNotNull(switchCompat);
                CompoundButton toggledButton = this.batteryOptimizationSwitch;
                Intrinsics.checkNotNull(toggledButton);
                switchCompat.setChecked(!toggledButton.isChecked());

                CompoundButton compoundButton = this.batteryOptimizationSwitch;
                Intrinsics.checkNotNull(compoundButton);
                // After the undo, the checked state is again the state before the tap, so checked
                // means the exemption is already in place.
                if (compoundButton.isChecked()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    AppCompatActivity activity = (AppCompatActivity) requireActivity();
                    String message = requireContext().getString(R.string.battery_opt_already_disabled);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.SUCCESS);
                    return;
                }

                // Check for optimization status
                Vibrator vibrator = AppGlobals.vibrator;
                // The system state is read again instead of trusting the switch, so the dialog
                // opens only if the exemption is still missing.
                if (!ViewUtils.isIgnoringBatteryOptimizations(requireContext())) {
                    // If not currently, initiate request by launching the Dialog for user prompt
                    MainActivity.mainHandler.removeCallbacksAndMessages(null);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                    builder.setTitle(getString(R.string.dialog_title_open_system_settings));
                    // The HTML string is filled with the app name and the setting's name and then
                    // parsed in legacy mode, so its markup shows as formatting.
                    builder.setMessage(HtmlCompat.fromHtml(requireContext().getString(R.string.req_bat_opt, requireContext().getString(R.string.app_name), requireContext().getString(R.string.const_bat_opt)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    // Back and outside taps do nothing, so the OK button is the only way to close
                    // the dialog.
                    builder.setCancelable(false);
                    // The listener gets this fragment and a code that tells which request to make:
                    // 1 here, 0 for the overlay switch and 2 for hibernation.
                    PermissionDialogListener listener = new PermissionDialogListener(this, 1);
                    builder.setPositiveButton(getString(R.string.ok), listener);
                    builder.create().show();
                    return;
                }
                return;
            }
            case R.id.switchDisplayOverOtherAppsPermission: {
                // Undo the toggle made by the click; if already granted, display a toast
                SwitchCompat switchCompat = this.displayOverOtherAppsSwitch;
                Intrinsics.checkNotNull(switchCompat);
                CompoundButton toggledButton = this.displayOverOtherAppsSwitch;
                Intrinsics.checkNotNull(toggledButton);
                switchCompat.setChecked(!toggledButton.isChecked());

                CompoundButton compoundButton = this.displayOverOtherAppsSwitch;
                Intrinsics.checkNotNull(compoundButton);
                // Checked after the undo means the overlay permission was already granted.
                if (compoundButton.isChecked()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    AppCompatActivity activity = (AppCompatActivity) requireActivity();
                    String message = requireContext().getString(R.string.display_over_other_apps_already_granted, requireContext().getString(R.string.const_display_over_other_apps));
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.SUCCESS);
                    return;
                }

                // Check the permission state
                Vibrator vibrator = AppGlobals.vibrator;
                if (!ViewUtils.canDrawOverlays(requireActivity())) {
                    // If not currently, initiate request by launching the Dialog for user prompt
                    MainActivity.mainHandler.removeCallbacksAndMessages(null);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                    builder.setTitle(getString(R.string.dialog_title_open_system_settings));
                    builder.setMessage(HtmlCompat.fromHtml(requireContext().getString(R.string.req_display_over_other_apps,
                            requireContext().getString(R.string.app_name),
                            requireContext().getString(R.string.const_display_over_other_apps)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    builder.setCancelable(false);
                    PermissionDialogListener listener = new PermissionDialogListener(this, 0);
                    builder.setPositiveButton(getString(R.string.ok), listener);
                    builder.create().show();
                    return;
                }
                return;
            }
            case R.id.switchHibernation: {
                // Undo the toggle made by the click; if already granted, display a toast
                SwitchCompat switchCompat = this.hibernationSwitch;
                Intrinsics.checkNotNull(switchCompat);
                CompoundButton toggledButton = this.hibernationSwitch;
                Intrinsics.checkNotNull(toggledButton);
                switchCompat.setChecked(!toggledButton.isChecked());

                View view = this.hibernationSwitch;
                Intrinsics.checkNotNull(view);
                // A disabled hibernation switch shows an error status. No dialog opens in that
                // case.
                if (!view.isEnabled()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    AppCompatActivity activity = (AppCompatActivity) requireActivity();
                    String message = requireActivity().getString(R.string.hibernation_error);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.ERROR);
                    return;
                }

                CompoundButton compoundButton = this.hibernationSwitch;
                Intrinsics.checkNotNull(compoundButton);
                // Checked after the undo means hibernation is already off for this app, so only a
                // success message is shown.
                if (compoundButton.isChecked()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    AppCompatActivity activity = (AppCompatActivity) requireActivity();
                    String message = requireActivity().getString(R.string.hibernation_already_disabled);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.SUCCESS);
                    return;
                }

                // Unlike the other two switches, this path does not query the system again. It
                // relies on the switch state that ViewUpdateTask set.
                MainActivity.mainHandler.removeCallbacksAndMessages(null);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                builder.setTitle(getString(R.string.dialog_title_open_system_settings));
                builder.setMessage(HtmlCompat.fromHtml(requireContext().getString(R.string.req_hibernation), HtmlCompat.FROM_HTML_MODE_LEGACY));
                builder.setCancelable(false);
                PermissionDialogListener listener = new PermissionDialogListener(this, 2);
                builder.setPositiveButton(getString(R.string.ok), listener);
                builder.create().show();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        SwitchCompat switchCompat = null;

        super.onResume();
        View view = getView();
        if (view != null) {
            // Without a view, for example after the view is destroyed, the lookup is skipped and
            // the field becomes null.
            switchCompat = (SwitchCompat) view.findViewById(R.id.switchDisplayOverOtherAppsPermission);
        } else {
            switchCompat = null;
        }
        if (switchCompat != null) {
            Vibrator vibrator = AppGlobals.vibrator;
            boolean canDrawOverlays = ViewUtils.canDrawOverlays(requireActivity());
            switchCompat.setChecked(canDrawOverlays);
            // The check skips registering the listener again on later resumes, when the same
            // switch already has this fragment as its listener.
            if (!switchCompat.hasOnClickListeners()) {
                switchCompat.setOnClickListener((View.OnClickListener) this);
            }
        } else {
            switchCompat = null;
        }
        // The field is written even when the lookup returned null, so a missing switch clears any
        // earlier reference.
        this.displayOverOtherAppsSwitch = switchCompat;

        View view2 = getView();
        if (view2 != null) {
            switchCompat = (SwitchCompat) view2.findViewById(R.id.switchBatteryOptimizationPermission);
        } else {
            switchCompat = null;
        }
        if (switchCompat != null) {
            Vibrator vibrator = AppGlobals.vibrator;
            boolean isIgnoringBatteryOptimizations = ViewUtils.isIgnoringBatteryOptimizations(requireActivity());
            switchCompat.setChecked(isIgnoringBatteryOptimizations);
            if (!switchCompat.hasOnClickListeners()) {
                switchCompat.setOnClickListener((View.OnClickListener) this);
            }
        } else {
            switchCompat = null;
        }
        this.batteryOptimizationSwitch = switchCompat;

        View view3 = getView();
        if (view3 != null) {
            switchCompat = (SwitchCompat) view3.findViewById(R.id.switchHibernation);
        } else {
            switchCompat = null;
        }
        // The hibernation switch's checked state is not set here. It is set later by
        // ViewUpdateTask once the future completes.
        this.hibernationSwitch = switchCompat;
        // The hibernation switch answers taps as the other two do.
        if (switchCompat != null && !switchCompat.hasOnClickListeners()) {
            switchCompat.setOnClickListener(this);
        }

        if (switchCompat != null) {
            // Resolve the unused app restrictions (hibernation) status
            ListenableFuture<Integer> future = PackageManagerCompat.getUnusedAppRestrictionsStatus(requireContext());
            // ViewUpdateTask gets this fragment, the code 2 and the future. It is run as the
            // future's completion listener.
            ViewUpdateTask updateTask = new ViewUpdateTask(this, 2, future);
            Context hostContext = requireContext();
            Executor executor;
            // The listener runs on the main thread, with the platform main executor on API 28+ and
            // a main-looper Handler wrapped as an Executor below that, so it can touch views.
            if (Build.VERSION.SDK_INT >= 28) {
                executor = ContextCompat.getMainExecutor(hostContext);
            } else {
                executor = ExecutorCompat.create(new Handler(hostContext.getMainLooper()));
            }
            future.addListener(updateTask, executor);
        }

        // The two synchronously updated switches are made clickable after their state is set. The
        // hibernation switch is not touched here.
        View view4 = this.displayOverOtherAppsSwitch;
        if (view4 != null) {
            view4.setClickable(true);
        }
        View view5 = this.batteryOptimizationSwitch;
        if (view5 != null) {
            view5.setClickable(true);
        }
    }


    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_settings_initialize, viewGroup, false);
    }
}
