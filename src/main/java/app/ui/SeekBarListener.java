/*
 * Connects a SeekDialogPreference's seek bar to its text field and to a value callback. Each
 * progress change maps to minValue + progress × step. Only user drags copy that value into the
 * EditText, while every change passes it to the Function1 held in the ObjectRef.
 */
package app.ui;

import android.widget.EditText;
import android.widget.SeekBar;

import com.oblavel.easyslider.SeekDialogPreference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditText input;

    /**
     * The callback sits in an ObjectRef so it can be set after the listener is made; its element
     * must be a Function1 taking an Integer before any progress change, or the cast fails.
     */
    public final Ref.ObjectRef holder;

    public final SeekDialogPreference preference;

    public SeekBarListener(SeekDialogPreference seekDialogPreference, EditText editText, Ref.ObjectRef valueHolder) {
        this.preference = seekDialogPreference;
        this.input = editText;
        this.holder = valueHolder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBark");
        SeekDialogPreference seekDialogPreference = this.preference;
        // Example: minValue 10, step 5 and progress 3 give 10 + 3 × 5 = 25.
        int value = seekDialogPreference.minValue + (progress * seekDialogPreference.step);
        // Progress set in code does not rewrite the text.
        if (fromUser) {
            // The tag marks this text change as made in code, not typed by the user
            this.input.setTag("programmatically");
            this.input.setText(String.valueOf(value));
            // The tag is cleared straight after, so later text changes are no longer marked as
            // made in code.
            this.input.setTag((Object) null);
        }
        ((Function1) this.holder.element).invoke(Integer.valueOf(value));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
