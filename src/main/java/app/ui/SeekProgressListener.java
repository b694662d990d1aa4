/*
 * Keeps a seek layout's text editor and value label in step with its seek bar while the bar moves.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekLayout;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {

    public final SeekLayout seekLayout;
    public final TextView valueText;
    public final Context context;
    public final ColorStateList defaultColor;

    public SeekProgressListener(SeekLayout seekLayout, TextView valueText, Context context, ColorStateList defaultColor) {
        this.seekLayout = seekLayout;
        this.valueText = valueText;
        this.context = context;
        this.defaultColor = defaultColor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBark");
        // The bar position maps to the real value through step and minimum: progress 12, step 5
        // and minimum 0 give 60.
        int value = (seekLayout.step * progress) + seekLayout.minValue;

        if (fromUser) {
            // Only user drags are copied to the editor; the tag is set for the duration of
            // setText, whose text watchers run synchronously, so code reacting to the edit can
            // tell it came from the bar.
            seekLayout.valueEditor.setTag("programmatically");
            seekLayout.valueEditor.setText(String.valueOf(value));
            seekLayout.valueEditor.setTag(null);
        }

        if (seekLayout.labelText != null) {
            // Values above fallbackMax turn the label red and all others restore the color passed
            // in; nothing changes when labelText or valueText is null.
            if (value > seekLayout.fallbackMax) {
                if (valueText != null) {
                    valueText.setTextColor(ContextCompat.getColor(context, R.color.red));
                }
            } else if (valueText != null) {
                valueText.setTextColor(defaultColor);
            }
        }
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
