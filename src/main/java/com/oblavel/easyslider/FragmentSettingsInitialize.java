package com.oblavel.easyslider;

import common.ContextUtilsKt;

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

import tasks.DelayedAction;

import app.ui.AppGlobals;
import app.ui.MainHandlerHolder;
import app.ui.PermissionDialogListener;
import app.ui.StatusLevel;
import app.ui.ViewUpdateTask;

import d1.v_2;

import d2.d_2;

import i.f_2;
import i.m_2;

import i0.b_2;
import i0.g_2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import o0.c_2;
import o0.e_2;

import app.ui.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import w.h_2;

public final class FragmentSettingsInitialize extends v_2 implements View.OnClickListener {

    public final int firstOption = 1;
    public final int secondOption = 2;

    public SwitchCompat displayOverOtherAppsSwitch;
    public SwitchCompat batteryOptimizationSwitch;
    public SwitchCompat hibernationSwitch;


    /**
     * Handles taps on the three switches. A tap never leaves a switch flipped: it either reports
     * the current state in a toast or opens a dialog.
     */
    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNull(v);
        switch (v.getId()) {
            case R.id.switchBatteryOptimizationPermission: {
                // Undo the toggle made by the click; if already granted, display a toast
                SwitchCompat switchCompat = this.batteryOptimizationSwitch;
                Intrinsics.checkNotNull(switchCompat);
                CompoundButton toggledButton = this.batteryOptimizationSwitch;
                Intrinsics.checkNotNull(toggledButton);
                // The click has already toggled the switch, so this restores the state from before
                // the tap. The switch must keep showing the state that C() last read. After this
                // line, isChecked means "granted when last refreshed".
                switchCompat.setChecked(!toggledButton.isChecked());

                CompoundButton compoundButton = this.batteryOptimizationSwitch;
                Intrinsics.checkNotNull(compoundButton);
                if (compoundButton.isChecked()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    m_2 activity = J();
                    String string = K().getString(R.string.battery_opt_already_disabled);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    ContextUtilsKt.showStatusToast(activity, string, StatusLevel.SUCCESS);
                    return;
                }

                // Check for optimization status
                Vibrator vibrator = AppGlobals.vibrator;
                // The state is read again here because it may have changed since C() set the
                // switch. When it already holds, the tap ends with no dialog and no toast.
                if (!ViewUtils.isIgnoringBatteryOptimizations2(K())) {
                    // If not currently, initiate request by launching the Dialog for user prompt
                    MainActivity.mainHandler.removeCallbacksAndMessages(null);
                    d_2 builder = new d_2(K());
                    f_2 params = (f_2) builder.b;
                    params.d = n(R.string.dialog_title_open_system_settings);
                    params.f = android.support.v4.media.session.a_2.C(K().getString(R.string.req_bat_opt, K().getString(R.string.app_name), K().getString(R.string.const_bat_opt)), 0);
                    params.m = false;
                    // The int given to PermissionDialogListener differs per switch: 0 for overlay,
                    // 1 for battery optimization, 2 for hibernation. Keep these values in step
                    // with the listener.
                    PermissionDialogListener listener = new PermissionDialogListener(this, 1);
                    builder.b(n(R.string.ok), listener);
                    builder.a().show();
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
                if (compoundButton.isChecked()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    m_2 activity = J();
                    String string = K().getString(R.string.display_over_other_apps_already_granted, K().getString(R.string.const_display_over_other_apps));
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    ContextUtilsKt.showStatusToast(activity, string, StatusLevel.SUCCESS);
                    return;
                }

                // Check the permission state
                Vibrator vibrator = AppGlobals.vibrator;
                if (!ViewUtils.canDrawOverlays(J())) {
                    // If not currently, initiate request by launching the Dialog for user prompt
                    MainActivity.mainHandler.removeCallbacksAndMessages(null);
                    d_2 builder = new d_2(K());
                    f_2 params = (f_2) builder.b;
                    params.d = n(R.string.dialog_title_open_system_settings);
                    params.f = android.support.v4.media.session.a_2.C(K().getString(R.string.req_display_over_other_apps,
                            K().getString(R.string.app_name),
                            K().getString(R.string.const_display_over_other_apps)), 0);
                    params.m = false;
                    PermissionDialogListener listener = new PermissionDialogListener(this, 0);
                    builder.b(n(R.string.ok), listener);
                    builder.a().show();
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
                // The disabled check comes before the already-disabled check, so a disabled switch
                // shows the error toast even when it is checked.
                if (!view.isEnabled()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    m_2 activity = J();
                    String string = J().getString(R.string.hibernation_error);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    ContextUtilsKt.showStatusToast(activity, string, StatusLevel.ERROR);
                    return;
                }

                CompoundButton compoundButton = this.hibernationSwitch;
                Intrinsics.checkNotNull(compoundButton);
                if (compoundButton.isChecked()) {
                    Handler handler = MainHandlerHolder.mainHandler;
                    m_2 activity = J();
                    String string = J().getString(R.string.hibernation_already_disabled);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    ContextUtilsKt.showStatusToast(activity, string, StatusLevel.SUCCESS);
                    return;
                }

                // Unlike the other two switches, there is no live re-check here. An unchecked
                // hibernation switch always opens the dialog.
                MainActivity.mainHandler.removeCallbacksAndMessages(null);
                d_2 builder = new d_2(K());
                f_2 params = (f_2) builder.b;
                params.d = n(R.string.dialog_title_open_system_settings);
                params.f = android.support.v4.media.session.a_2.C(K().getString(R.string.req_hibernation), 0);
                params.m = false;
                PermissionDialogListener listener = new PermissionDialogListener(this, 2);
                builder.b(n(R.string.ok), listener);
                builder.a().show();
                return;
            }
            default:
                return;
        }
    }

    /**
     * Re-reads each state from the system and pushes it into the switches. A missing view or
     * switch leaves its field null, and a later onClick then fails in checkNotNull.
     */
    @Override
    public final void C() {
        SwitchCompat switchCompat = null;

        this.C = true;
        View view = this.E;
        if (view != null) {
            switchCompat = (SwitchCompat) view.findViewById(R.id.switchDisplayOverOtherAppsPermission);
        } else {
            switchCompat = null;
        }
        if (switchCompat != null) {
            Vibrator vibrator = AppGlobals.vibrator;
            boolean canDrawOverlays = ViewUtils.canDrawOverlays(J());
            switchCompat.setChecked(canDrawOverlays);
            // C() may run many times, so the listener is attached only when none is present.
            if (!switchCompat.hasOnClickListeners()) {
                switchCompat.setOnClickListener((View.OnClickListener) this);
            }
        } else {
            switchCompat = null;
        }
        this.displayOverOtherAppsSwitch = switchCompat;

        View view2 = this.E;
        if (view2 != null) {
            switchCompat = (SwitchCompat) view2.findViewById(R.id.switchBatteryOptimizationPermission);
        } else {
            switchCompat = null;
        }
        if (switchCompat != null) {
            Vibrator vibrator = AppGlobals.vibrator;
            boolean isIgnoringBatteryOptimizations = ViewUtils.isIgnoringBatteryOptimizations2(J());
            switchCompat.setChecked(isIgnoringBatteryOptimizations);
            if (!switchCompat.hasOnClickListeners()) {
                switchCompat.setOnClickListener((View.OnClickListener) this);
            }
        } else {
            switchCompat = null;
        }
        this.batteryOptimizationSwitch = switchCompat;

        View view3 = this.E;
        if (view3 != null) {
            switchCompat = (SwitchCompat) view3.findViewById(R.id.switchHibernation);
        } else {
            switchCompat = null;
        }
        this.hibernationSwitch = switchCompat;

        if (switchCompat != null) {
            Context context = K();

            // Resolve the unused app restrictions (hibernation) status
            h_2 future = new h_2();
            boolean lockedDirectBoot = false;
            if (Build.VERSION.SDK_INT >= 24) {
                lockedDirectBoot = !e_2.d(context);
            }
            if (lockedDirectBoot) {
                future.h(0);
                Log.e("PackageManagerCompat", "User is in locked direct boot mode");
            } else if (!ContextUtilsKt.isUnusedAppRestrictionsAvailable(context.getPackageManager())) {
                future.h(1);
            } else {
                int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
                if (targetSdkVersion < 30) {
                    future.h(0);
                    Log.e("PackageManagerCompat", "Target SDK version below API 30");
                } else if (Build.VERSION.SDK_INT >= 31) {
                    if (i0.e_2.a(context)) {
                        future.h(targetSdkVersion >= 31 ? 5 : 4);
                    } else {
                        future.h(2);
                    }
                } else if (Build.VERSION.SDK_INT == 30) {
                    future.h(!i0.e_2.a(context) ? 2 : 4);
                } else {
                    // A fresh connection is made on each call. It is marked bound and given the
                    // future before bindService runs, and reusing the same connection would throw.
                    g_2 serviceConnection = new g_2(context);
                    future.b(new DelayedAction(9, serviceConnection), Executors.newSingleThreadExecutor());
                    if (serviceConnection.c) {
                        throw new IllegalStateException("Each UnusedAppRestrictionsBackportServiceConnection can only be bound once.");
                    }
                    serviceConnection.c = true;
                    serviceConnection.a = future;
                    context.bindService(new Intent("android.support.unusedapprestrictions.action.CustomUnusedAppRestrictionsBackportService").setPackage(ContextUtilsKt.getUnusedAppRestrictionsPackage(context.getPackageManager())), serviceConnection, 1);
                }
            }
            ViewUpdateTask updateTask = new ViewUpdateTask(this, 2, future);
            Context hostContext = K();
            Executor executor;
            // Below API 28 the update task is posted through a Handler on the context's main
            // looper, so it runs on the UI thread where it can touch the switch.
            if (Build.VERSION.SDK_INT >= 28) {
                executor = b_2.b(hostContext);
            } else {
                executor = new c_2(new Handler(hostContext.getMainLooper()), 0);
            }
            future.b(updateTask, executor);
        }

        // Only the overlay and battery switches are made clickable here. The hibernation switch
        // keeps its inflated setting.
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
    public final void G(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public final View x(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // With attachToRoot false, the container adds the view itself. viewGroup is passed only so
        // that layout params resolve.
        return layoutInflater.inflate(R.layout.fragment_settings_initialize, viewGroup, false);
    }
}
