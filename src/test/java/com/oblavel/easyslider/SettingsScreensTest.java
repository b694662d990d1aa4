/*
 * Walks the settings screens as a user would, through the Screens helper, which binds MainActivity
 * to a real overlay service. The helper taps rows, presses dialog buttons and searches the view
 * tree for texts. Each test starts from a fresh Screens built after overlay drawing is allowed,
 * and clears the process-wide notice queues afterwards so a pending snackbar or notice cannot hold
 * back the next test's. Checks read the default shared preferences, row states, the dialog shown
 * last and the intents the activity starts. Screen changes only show once the main looper idles,
 * which the helper's tap, click, press and back all do.
 */
package com.oblavel.easyslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.storage.TinyDB;
import app.util.ContextUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Screens ui;

    @Before
    public void start() {
        // Set before Screens is built, since the activity and service read it while starting.
        ShadowSettings.setCanDrawOverlays(true);
        ui = new Screens();
    }

    @After
    public void clear() {
        // Emptied again after the test, since those queues are statics shared by every test in the
        // process.
        Screens.clearNotices();
    }

    @Test
    public void everyScreenOpensFromTheHomeScreen() {
        // Each tap returns the screen shown after the looper idles, so the type check proves the
        // navigation happened.
        assertTrue(ui.tap("initialize_header") instanceof FragmentSettingsInitialize);
        assertNotNull(ui.screen().requireView().findViewById(R.id.switchHibernation));
        ui.back();
        assertNotNull(((PreferenceFragmentCompat) ui.tap("general_preferences_header")).findPreference("pref_category_brightness"));
        ui.back();
        assertTrue(ui.tap("advanced_slider_settings_header") instanceof MainActivity.AdvancedSliderPreferencesFragment);
        // Opened from inside the advanced slider screen, so going back from it returns there.
        assertTrue(ui.tap("advanced_slider_overlay_settings_header") instanceof FragmentAdvancedSliderSettings);
        ui.back();
        assertTrue(ui.tap("advanced_slider_apps_settings_header") instanceof FragmentAdvancedSliderAppsSettings);
        ui.back();
        assertTrue(ui.tap("advanced_slider_other_settings_header") instanceof MainActivity.AdvancedSliderOtherPreferencesFragment);
        ui.back();
        // Two backs are needed: one from the other settings screen and one from the advanced
        // slider screen, to reach the home list before opening about.
        ui.back();
        assertTrue(ui.tap("about_header") instanceof MainActivity.AboutFragment);
    }

    @Test
    public void seekDialogSavesAValueInRangeOnly() {
        ui.tap("general_preferences_header");
        SeekDialogPreference opacity = ui.row("overlay_opacity");
        ui.tap("overlay_opacity");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.value);
        SeekBar bar = dialog.findViewById(R.id.seekbar);
        TextView max = dialog.findViewById(R.id.labelMax);
        // The dialog opens on the stored opacity, 30, in both the text field and the seek bar.
        assertEquals("30", field.getText().toString());
        assertEquals(30, bar.getProgress());

        // 101 is past the maximum: the positive button is disabled and the max label turns red, so
        // nothing can be saved.
        field.setText("101");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(ContextCompat.getColor(ui.app, R.color.red), max.getCurrentTextColor());
        // A valid typed value moves the bar to match, and pressing the positive button stores it
        // as the string "45" and sets the summary "45%".
        field.setText("45");
        assertEquals(45, bar.getProgress());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("45", prefs().getString("overlay_opacity", null));
        assertEquals("45%", opacity.getSummary().toString());
    }

    @Test
    public void theStyleAndLanguageChosenApplyAtOnce() {
        ui.tap("general_preferences_header");
        ((ListPreference) ui.row("overlay_style")).setValue("invisible");
        assertFalse(ui.row("overlay_opacity").isEnabled());
        ListPreference language = ui.row("language");
        assertEquals("System default", language.getEntries()[0].toString());
        assertEquals("system", language.getValue());
        // Setting a language sets the application locales to its tag, and the system value empties
        // them again.
        language.setValue("en");
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        language.setValue("system");
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty());
    }

    @Test
    public void rowsTheGestureTypesDontUseWarnAlsoAfterPauseAndResume() {
        ui.tap("general_preferences_header");
        ListPreference primary = ui.row("primary_gesture_type");
        // Brightness as primary disables the volume category. With volume as secondary, a tap on
        // the step row opens no dialog and shows a warning instead.
        primary.setValue("brightness");
        assertFalse(ui.row("pref_category_volume").isEnabled());
        ((ListPreference) ui.row("secondary_gesture_type")).setValue("volume");
        Dialog before = ShadowDialog.getLatestDialog();
        ui.tap("volume_step_up");
        // The latest dialog is still the one from before, so the tap opened none.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ui.shows(null, ui.activity.getString(R.string.warning_quick_gestures_only_for_primary)));

        // Pause and resume must not drop the reaction to changes: the new primary type still
        // disables the brightness category, and the step row now opens a new dialog.
        ui.controller.pause().resume();
        primary.setValue("volume");
        assertFalse(ui.row("pref_category_brightness").isEnabled());
        ui.tap("volume_step_up");
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void turningTheAdvancedSliderOffAsksFirst() {
        ui.tap("advanced_slider_settings_header");
        ui.tap("advanced_slider_other_settings_header");
        SwitchPreferenceCompat enabled = ui.row("advanced_slider_enabled");
        // The first tap on the checked switch asks before turning it off, and the dialog's
        // positive button disables completely.
        ui.tap("advanced_slider_enabled");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ui.app.getString(R.string.disable_advanced_slider_completely),
                ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Neutral keeps the switch on, both on screen and in the preferences, while the stored
        // overlay menu list is emptied to zero entries.
        Screens.press(DialogInterface.BUTTON_NEUTRAL); // remove all except settings
        assertTrue(enabled.isChecked());
        assertTrue(prefs().getBoolean("advanced_slider_enabled", false));
        assertEquals(0, TinyDB.getIntList("overlayMenusList").size());

        ui.tap("advanced_slider_enabled");
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asked a second time, the neutral button is hidden; negative leaves the setting on and
        // positive turns it off.
        assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("advanced_slider_enabled", false));
        ui.tap("advanced_slider_enabled");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("advanced_slider_enabled", true));
    }

    @Test
    public void withAnExpertLayoutTheEdgeDistanceIsRefused() {
        // With expertModeSaved set, the real distance row is hidden and a tap on the dummy row
        // shows a warning.
        ContextUtilsKt.putPref(ui.app, "expertModeSaved", true);
        ui.tap("advanced_slider_settings_header");
        ui.tap("advanced_slider_other_settings_header");
        assertFalse(ui.row("advanced_slider_distance_from_edge").isVisible());
        ui.tap("advanced_slider_distance_from_edge_dummy");
        assertTrue(ui.shows(null, ui.app.getString(R.string.warning_cannot_change_distance_expert_used)));
    }

    @Test
    public void aboutOpensMailAndTheStoreOrSaysWhatIsMissing() {
        ui.tap("about_header");
        // With no app for a mailto send, the tap only shows a message.
        ui.tap("send_feedback");
        assertTrue(ui.shows(null, ui.app.getString(R.string.no_email_clients_installed)));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Once a compose activity resolves, the tap starts a chooser whose EXTRA_INTENT carries
        // the mail, with its subject and a text beginning with the app and Android versions.
        shadowOf(ui.app.getPackageManager()).addResolveInfoForIntent(mail, Screens.activity("mail.app", "mail.app.Compose"));
        ui.tap("send_feedback");
        Intent chooser = shadowOf(ui.app).getNextStartedActivity();
        mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Easy Slider - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App version: 3.59-Pro\nAndroid version: "));

        shadowOf(ui.app).checkActivities(true); // no store app: the web page opens
        // Only the web intent resolves, and with checked activities an unresolved start would
        // throw, so the started intent must be the web page's.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.easyslider"));
        shadowOf(ui.app.getPackageManager()).addResolveInfoForIntent(web, Screens.activity("web.app", "web.app.Browser"));
        ui.tap("view_on_play_store");
        assertEquals(web.getData(), shadowOf(ui.app).getNextStartedActivity().getData());

        ui.tap("contributors");
        // The contributors dialog must show the first contributor name from the resources.
        String names = ui.app.getResources().getStringArray(R.array.contributor_names)[0];
        assertTrue(ui.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), names));
    }

    @Test
    public void aPermissionSwitchOpensItsSystemScreenUntilGranted() {
        // Overlay drawing is denied before the initialize screen opens, so its switch starts off.
        ShadowSettings.setCanDrawOverlays(false);
        ui.tap("initialize_header");
        SwitchCompat overlay = ui.screen().requireView().findViewById(R.id.switchDisplayOverOtherAppsPermission);
        assertFalse(overlay.isChecked());
        // Clicking the switch leaves it off and asks first; the positive button then starts the
        // system overlay permission screen for a result.
        ui.click(R.id.switchDisplayOverOtherAppsPermission);
        assertFalse(overlay.isChecked());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(ui.activity).getNextStartedActivityForResult().intent.getAction());

        ShadowSettings.setCanDrawOverlays(true); // granted there; back in the app
        // Resuming rereads the permission, so the switch now shows on; clicking it keeps it on and
        // shows the already-granted message.
        ui.controller.pause().resume();
        assertTrue(overlay.isChecked());
        ui.click(R.id.switchDisplayOverOtherAppsPermission);
        assertTrue(overlay.isChecked());
        assertTrue(ui.shows(null, ui.app.getString(R.string.display_over_other_apps_already_granted,
                ui.app.getString(R.string.const_display_over_other_apps))));

        // Lets pending work finish before the hibernation switch is read.
        ShadowLooper.idleMainLooper();
        SwitchCompat hibernation = ui.screen().requireView().findViewById(R.id.switchHibernation);
        assertFalse(hibernation.isChecked()); // the restrictions apply to the app
        ui.click(R.id.switchHibernation);
        // The positive button leads to the app details settings screen.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(ui.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aWidthSetOnTheScreenResizesTheRunningStrip() {
        // The overlay runs first, so the width change reaches its live view: the strip's layout
        // width becomes the 20 entered.
        ui.startOverlay();
        ui.tap("general_preferences_header");
        ui.tap("overlay_width");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.value)).setText("20");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(20, ui.service.overlayView.getLayoutParams().width);
    }

    /**
     * The store the preference rows write to and the checks read.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ui.app);
    }
}
