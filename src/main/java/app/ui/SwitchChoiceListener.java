/*
 * Dialog button handler for a switch preference: with k 0 it unchecks the switch, and with any
 * other value it cancels the dialog and then checks the switch.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.preference.SwitchPreferenceCompat;

public final class SwitchChoiceListener implements DialogInterface.OnClickListener {
    public final int k;
    public final SwitchPreferenceCompat preference;

    public SwitchChoiceListener(SwitchPreferenceCompat preference, int k) {
        this.k = k;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (k) {
            case 0:
                this.preference.setChecked(false);
                return;
            default:
                dialog.cancel();
                this.preference.setChecked(true);
                return;
        }
    }
}
