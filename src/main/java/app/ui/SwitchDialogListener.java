/*
 * Handles a dialog button click according to type. Type 0 saves removeSettingsMenu as true through
 * the fragment's TinyDB, and any other type unchecks the target switch. The button index is
 * ignored.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import com.oblavel.easyslider.FragmentAdvancedSliderSettings;

import app.storage.TinyDB;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public SwitchDialogListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                // The target must be a FragmentAdvancedSliderSettings whose tinyDB was
                // initialised; otherwise this throws ClassCastException or the
                // uninitialised-property exception.
                TinyDB tinyDB = ((FragmentAdvancedSliderSettings) this.target).tinyDB;
                if (tinyDB != null) {
                    tinyDB.putBoolean("removeSettingsMenu", true);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                    throw null;
                }
            default:
                ((SwitchCompat) this.target).setChecked(false);
                return;
        }
    }
}
