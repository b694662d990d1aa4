package com.oblavel.easyslider;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The app as a user meets it: MainActivity bound to a real service, screens opened by tapping rows. */
final class Screens {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<OverlayShowingService> serviceController;
    final OverlayShowingService service;
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Screens() {
        clearNotices();
        serviceController = Robolectric.buildService(OverlayShowingService.class).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OverlayShowingService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the overlay as the home screen's button does. */
    void startOverlay() {
        shadowOf(app).clearStartedServices();
        activity.fab.performClick();
        serviceController.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    <T extends Preference> T row(String key) {
        T row = ((PreferenceFragmentCompat) screen()).findPreference(key);
        assertNotNull(key, row);
        return row;
    }

    /** Taps the row [key] of the preference screen shown; returns the screen shown then. */
    Fragment tap(String key) {
        row(key).performClick();
        ShadowLooper.idleMainLooper();
        return screen();
    }

    void click(int viewId) {
        screen().requireView().findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** An app's activity, [name] in package [pkg], as the package manager resolves it. */
    static android.content.pm.ResolveInfo activity(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }

    /** Presses a button of the dialog shown last, e.g. DialogInterface.BUTTON_POSITIVE. */
    static void press(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    void back() {
        activity.onSupportNavigateUp();
        ShadowLooper.idleMainLooper();
    }

    /** Whether a text view in [root] (the activity when null) shows [text], e.g. a status message. */
    boolean shows(View root, String text) {
        if (root == null) root = activity.getWindow().getDecorView();
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Snackbars and notices queue in process-wide statics that outlive a test's main looper, where
     * a dismissal still pending would hold back every later one: empty them.
     */
    static void clearNotices() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
            Field current = notice.SettingsMenu.class.getDeclaredField("current");
            current.setAccessible(true);
            current.set(null, null);
            Field waiting = notice.SettingsMenu.class.getDeclaredField("waiting");
            waiting.setAccessible(true);
            ((java.util.Collection<?>) waiting.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
