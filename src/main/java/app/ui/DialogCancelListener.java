/*
 * Reacts to a dialog being cancelled, according to type: type 0 unchecks the SwitchCompat target,
 * and any other type treats the target as MainActivity and shows its header fragment.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.widget.SwitchCompat;

import com.oblavel.easyslider.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    public final KeyEvent.Callback target;

    public DialogCancelListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The target's class must match the type, or the cast throws ClassCastException.
        if (this.type != 0) {
            MainActivity activity = (MainActivity) this.target;
            activity.showHeaderFragment();
            return;
        }
        ((SwitchCompat) this.target).setChecked(false);
    }
}
