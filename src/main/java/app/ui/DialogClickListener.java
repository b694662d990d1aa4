/*
 * Handles a click in two kinds of preference dialogs, with kind deciding how target and preference
 * are cast. Kind 0 empties the stored overlay menu list and turns its switch on. Any other kind
 * saves a seek bar's position into the seek preference's storage and refreshes its summary.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.SeekDialogPreference;

import app.storage.TinyDB;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 expects a preferences fragment and a switch; any other value expects a SeekBar and a
     * SeekDialogPreference, or the casts fail.
     */
    public final int kind;
    public final Object target;
    public final Preference preference;

    public DialogClickListener(Object target, Preference preference, int kind) {
        this.kind = kind;
        this.target = target;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                TwoStatePreference pref =
                        (SwitchPreferenceCompat) this.preference;
                ArrayList newList = new ArrayList();
                TinyDB db = ((MainActivity.AdvancedSliderOtherPreferencesFragment) this.target).tinyDB;
                if (db != null) {
                    // An empty list is written through the static putList only after the
                    // fragment's tinyDB is confirmed set.
                    TinyDB.putList("overlayMenusList", newList);
                    pref.setChecked(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                throw null;

            default:
                ProgressBar pb = (SeekBar) this.target;
                SeekDialogPreference seekPref =
                        (SeekDialogPreference) this.preference;
                // The stored value is the bar position scaled by the step and offset by the minimum.
                String newValue = String.valueOf(pb.getProgress() * seekPref.step + seekPref.minValue);
                seekPref.preferenceStorage.putString(seekPref.getKey(), newValue);
                // Example: progress 4, step 5 and minimum 10 store "30", and the summary is
                // updated with 30 parsed back from that string.
                seekPref.updateSummary(Integer.parseInt(newValue));
                return;
        }
    }
}
