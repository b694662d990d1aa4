/*
 * Tests the main screen's launch and the start and stop of the overlay service, running
 * Robolectric against the real activity and the real service. Before each test a preference flag
 * is committed, then the service is created and its binder is registered, so the activity's bind
 * request connects to that same instance. start() launches the activity and drains the main
 * looper, so later assertions see only what the test itself caused. The tests toggle the overlay
 * permission, tap the floating button, drive the service by hand, and read back the stored
 * preferences, the service's fields, snackbar texts and the fragment in the settings container.
 */
package com.oblavel.easyslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;
    /**
     * Wraps the one service instance that is both bound and started here, so reading get() fields
     * after startCommand shows the state the fab's intent produced.
     */
    private ServiceController<OverlayShowingService> service;

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before any activity built later reads
        // the default preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("suggestedConfigureSettings", true).commit();
        service = Robolectric.buildService(OverlayShowingService.class).create();
        // The binder from onBind(null) is what Robolectric hands back to any bindService for this
        // component, tying the activity to the controller's instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OverlayShowingService.class), service.get().onBind(null));
    }

    @After
    public void clearNotices() {
        Screens.clearNotices();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, and idling then runs work
        // posted during launch, such as service-connection callbacks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices(); // binding to the service is recorded as a start
        return activity;
    }

    @Test
    public void fabStartsTheServiceWhoseStripShowsAndStopsIt() {
        // Set before the activity is built, so every permission check during launch and the later
        // tap sees the same answer.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        activity.fab.performClick();

        // getNextStartedService pops the oldest recorded start. Because start() cleared the
        // binding's record, this start comes from the fab tap.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OverlayShowingService.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("overlayServiceRun", false));
        // Robolectric records the start but does not deliver it, so the recorded intent is fed
        // into the service's onStartCommand by hand.
        service.withIntent(started).startCommand(0, 1);
        View strip = service.get().touchButton;
        assertNotNull(strip);
        assertTrue(service.get().overlayAttached);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.get().overlayView.getLayoutParams();
        assertEquals(30, params.width); // overlay_width, on the default right edge
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // A second tap on the same button is expected to clear the run flag and record a stop.
        activity.fab.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("overlayServiceRun", true));
        assertTrue(shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void withoutOverlayPermissionNothingStarts() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = start();
        activity.fab.performClick();
        // With no permission, no start is recorded at all, so the queue returns null.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("overlayServiceRun", false));
    }

    @Test
    public void launchShowsTheHeaderRows() {
        MainActivity activity = start();
        MainActivity.HeaderFragment header = (MainActivity.HeaderFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertEquals(activity.getString(R.string.title_activity_settings), activity.getTitle().toString());
        // The home preference screen has exactly four rows.
        assertEquals(4, header.getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void bothEditionsInstalledAskToUninstallTheFreeOne() {
        // Registering both packages in the shadow package manager makes the launch find both
        // editions and show the dialog that is read next.
        for (String pkg : new String[]{"com.example.easyslider", "com.example.easyslider.free"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        MainActivity activity = start();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirm click posts its work, so the looper is idled before reading the started
        // activity.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.easyslider.free", uninstall.getDataString());
    }

    @Test
    public void frgToLoadThreeOpensTheAppsSettings() {
        // Extra value 3 should make the settings container hold the apps settings fragment instead
        // of the header screen.
        Intent intent = new Intent(app, MainActivity.class).putExtra("frgToLoad", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings)
                instanceof FragmentAdvancedSliderAppsSettings);
    }

    /**
     * Walks the whole view tree breadth-first, with the ArrayDeque used as a FIFO queue, and
     * collects the text of every snackbar text view in visit order. It returns an empty list when
     * no snackbar is showing.
     */
    private java.util.List<String> notices(MainActivity activity) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view.getId() == com.google.android.material.R.id.snackbar_text) {
                texts.add(((android.widget.TextView) view).getText().toString());
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return texts;
    }

    @Test
    public void theStartNoticesShowOneAfterAnother() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        activity.fab.performClick();
        ShadowLooper.idleMainLooper();
        // Right after the tap, only the start message is showing.
        assertEquals(java.util.Arrays.asList("Slider started."), notices(activity));
        // Advancing the main clock by five seconds lets the first snackbar's time run out so that
        // the queued one appears. Html.fromHtml(...).toString() drops the markup so that the
        // expected text compares as plain text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        java.util.List<String> later = notices(activity);
        assertTrue(later.toString(), later.contains(android.text.Html.fromHtml(activity.getString(
                R.string.service_started_bat_opt_enabled, activity.getString(R.string.const_bat_opt)), 0).toString()));
    }

    /** Taps the home screen's "General settings" row; returns that screen. */
    private PreferenceFragmentCompat openGeneralSettings(MainActivity activity) {
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings))
                .findPreference("general_preferences_header").performClick();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void backFromASubScreenRestoresTheHomeTitle() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        openGeneralSettings(activity);
        // Acts as the toolbar's up arrow. The title and the cleared DISPLAY_HOME_AS_UP bit checked
        // below show that the home screen is back.
        activity.onSupportNavigateUp();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.title_activity_settings), activity.getTitle().toString());
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void aRevokedPermissionStopsTheRunningOverlayAndSaysWhy() {
        ShadowSettings.setCanDrawOverlays(true);
        // The run flag is stored as true and the service is started, and only then is the
        // permission revoked, so the launch finds a service marked running that may no longer
        // draw.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("overlayServiceRun", true).commit();
        service.startCommand(0, 1);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = start();
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The fab's tint turns to the tomato colour.
        assertEquals(activity.getColor(R.color.tomato), activity.fab.getBackgroundTintList().getDefaultColor());
        assertTrue(notices(activity).contains(android.text.Html.fromHtml(activity.getString(R.string.display_over_apps_required_3,
                activity.getString(R.string.const_display_over_other_apps), activity.getString(R.string.initialize_header)), 0).toString()));
    }

    @Test
    public void theStatusMessageLeavesTheButtonVisible() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start(); // "Ready, but battery optimization is on…"
        // Two parents up from the text view is the snackbar's own view. Its parent is compared
        // with the fab's parent.
        View bar = (View) activity.findViewById(com.google.android.material.R.id.snackbar_text).getParent().getParent();
        assertEquals(activity.fab.getParent(), bar.getParent()); // the button's CoordinatorLayout moves it above
    }

    @Test
    public void settingsChangedWhileStoppedWaitForTheNextStart() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        PreferenceFragmentCompat general = openGeneralSettings(activity);
        ((ListPreference) general.findPreference("overlay_color")).setValue("red");
        ((ListPreference) general.findPreference("overlay_style")).setValue("thin_line");
        // Changing the colour and style while stopped must not attach an overlay.
        assertFalse(service.get().overlayAttached);

        activity.fab.performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertTrue(service.get().overlayAttached);
        // After the next start, the strip's background carries the colour picked while the service
        // was stopped.
        assertEquals(OverlayShowingService.parseColor("red"), ((ColorDrawable) service.get().touchButton.getBackground()).getColor());
    }
}
