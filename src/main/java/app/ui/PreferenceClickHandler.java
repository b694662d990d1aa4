/*
 * Handles preference clicks in two ways, chosen by kind. Kind 0 guards switching off the advanced
 * slider. It reads the stored settings-menu flag and the overlay menu list from TinyDB, and when
 * the switch is unchecked it shows a non-cancelable confirmation whose text and buttons depend on
 * those two values. Any other kind returns the Boolean from a given Function0 or, when there is
 * none, opens the SeekDialogPreference's dialog.
 */
package app.ui;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekDialogPreference;

import app.storage.TinyDB;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function0;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    public final Preference preference;
    public final Object target;
    public final int kind;

    public PreferenceClickHandler(Object target, Preference preference, int kind) {
        this.kind = kind;
        this.target = target;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0:
                MainActivity.AdvancedSliderOtherPreferencesFragment advancedSliderOtherPreferencesFragment = (MainActivity.AdvancedSliderOtherPreferencesFragment) this.target;
                SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) this.preference;
                // The instance is only checked to be initialized; the values themselves are read
                // through TinyDB's static preferences and getList.
                TinyDB tinyDB = advancedSliderOtherPreferencesFragment.tinyDB;
                if (tinyDB != null) {
                    // Defaults to false when the key was never stored.
                    boolean settingsMenuRemoved = TinyDB.preferences.getBoolean("removeSettingsMenu", false);
                    // Turning the switch off asks for confirmation first
                    if (!switchPreferenceCompat.isChecked()) {
                        TinyDB tinyDB2 = advancedSliderOtherPreferencesFragment.tinyDB;
                        if (tinyDB2 == null) {
                            // These repeated checks end in Kotlin's uninitialized-property
                            // exception if the field is null.
                            Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                            throw null;
                        }
                        // Defaults to true when no overlay menu list is stored, so only a stored
                        // but empty list counts as no other menus.
                        boolean otherMenusShown = true;
                        if (TinyDB.preferences.contains("overlayMenusList")) {
                            TinyDB tinyDB3 = advancedSliderOtherPreferencesFragment.tinyDB;
                            if (tinyDB3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                                throw null;
                            }
                            otherMenusShown = !TinyDB.getList("overlayMenusList").isEmpty();
                        }
                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(advancedSliderOtherPreferencesFragment.requireContext());
                        alertDialogBuilder.setTitle(advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.dialog_title_disable_advanced_slider));
                        if (settingsMenuRemoved) {
                            alertDialogBuilder.setMessage(advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.dialog_text_disable_advanced_slider_if_settings_removed));
                        } else {
                            String message = advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.dialog_text_disable_advanced_slider);
                            // The extra sentence is joined with a leading space only when other
                            // menus are shown, for example "message" + " extra".
                            String extraSentence = otherMenusShown ? " " + advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.dialog_text_disable_advanced_slider_extra_if_other_menus_shown) : "";
                            alertDialogBuilder.setMessage(message + extraSentence);
                        }
                        alertDialogBuilder.setCancelable(false);
                        // Positive label: "yes" if the settings menu was removed; otherwise
                        // "disable completely" when other menus are shown, else "disable anyway".
                        alertDialogBuilder.setPositiveButton(settingsMenuRemoved ? advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.yes) : otherMenusShown ? advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.disable_advanced_slider_completely) : advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.disable_advanced_slider_anyway), new SwitchChoiceListener(switchPreferenceCompat, 0));
                        // The neutral button exists only when other menus are shown and the
                        // settings menu is still present.
                        if (otherMenusShown && !settingsMenuRemoved) {
                            alertDialogBuilder.setNeutralButton(advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.remove_all_except_settings), new DialogClickListener(advancedSliderOtherPreferencesFragment, switchPreferenceCompat, 0));
                        }
                        alertDialogBuilder.setNegativeButton(advancedSliderOtherPreferencesFragment.requireContext().getString(R.string.cancel), new SwitchChoiceListener(switchPreferenceCompat, 1));
                        alertDialogBuilder.create().show();
                        // Showing the dialog returns false; switching the preference on skips the
                        // dialog and returns true.
                        return false;
                    }
                    return true;
                }
                // Reached only when tinyDB was never set.
                Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                throw null;
            default:
                Function0 supplier = (Function0) this.target;
                // A supplier, when given, decides the result; the seek dialog opens only when the
                // target is null.
                if (supplier != null) {
                    return ((Boolean) supplier.invoke()).booleanValue();
                }
                ((SeekDialogPreference) this.preference).showDialog();
                return false;
        }
    }
}
