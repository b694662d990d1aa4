/*
 * Keeps a seek-dialog preference's slider, range labels, value field and OK button in step with
 * the number typed into the field. Each edit moves the slider and marks the min or max label red
 * and bold when the number falls outside the preference's range. It also enables the positive
 * button only for an in-range number. Field colours change only when validity flips, using the
 * tints passed in for the valid state and red otherwise.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.text.StringsKt;

import androidx.appcompat.widget.AppCompatEditText;

import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekDialogPreference;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public final class SeekValueWatcher implements TextWatcher {
    public final SeekDialogPreference preference;
    public final String defaultText;
    public final SeekBar seekBar;
    public final TextView minLabel;
    public final TextView maxLabel;
    public final ColorStateList activeTint;
    public final ColorStateList activeTextColor;
    public final EditText valueEdit;

    public SeekValueWatcher(SeekDialogPreference preference, String defaultText, SeekBar seekBar, TextView minLabel, TextView maxLabel, ColorStateList activeTint, ColorStateList activeTextColor, EditText valueEdit) {
        this.preference = preference;
        this.defaultText = defaultText;
        this.seekBar = seekBar;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.activeTint = activeTint;
        this.activeTextColor = activeTextColor;
        this.valueEdit = valueEdit;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        final int minValue = this.preference.minValue;
        final Context context = this.preference.getContext();
        String text;
        if (editable != null) {
            text = editable.toString();
        } else {
            text = null;
        }

        if (text == null) {
            text = "";
        }

        // Empty, "-" or other non-numeric text parses to null, and the slider then falls back to
        // defaultText, which must parse as an integer or parseInt throws.
        Integer parsed = StringsKt.toIntOrNull(text);
        // Progress is the offset from minValue in steps, truncated by integer division; e.g. min
        // 10, step 5 and text "37" give (37 - 10) / 5 = 5. Out-of-range numbers give a progress
        // outside the bar, which SeekBar clamps.
        int progress = ((parsed != null ? parsed.intValue() : Integer.parseInt(this.defaultText)) - minValue) / this.preference.step;
        this.seekBar.setProgress(progress);
        // The value is valid only when it lies within [minValue, maxValue].
        boolean valid = false;
        if (!text.equals("-") && parsed != null) {
            boolean aboveMin;
            // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL, so a broken limit shows in bold
            // red and a kept one in plain gray.
            if (parsed.intValue() < minValue) {
                this.minLabel.setTextColor(ContextCompat.getColor(context, R.color.red));
                this.minLabel.setTypeface(null, 1);
                aboveMin = false;
            } else {
                this.minLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                this.minLabel.setTypeface(null, 0);
                aboveMin = true;
            }

            if (parsed.intValue() > this.preference.maxValue) {
                this.maxLabel.setTextColor(ContextCompat.getColor(context, R.color.red));
                this.maxLabel.setTypeface(null, 1);
            } else {
                this.maxLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                this.maxLabel.setTypeface(null, 0);
                // valid becomes true only here, when the number is at or below maxValue and
                // aboveMin was set.
                valid = aboveMin;
            }
        }

        AlertDialog dialog = this.preference.alertDialog;
        // alertDialog is late-initialised; an edit before the dialog is assigned throws here.
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }

        // Checking the button's current state first means edits that don't change validity leave
        // the button and the field colours alone.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled() != valid) {
            dialog = this.preference.alertDialog;
            if (dialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                throw null;
            }

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
            ColorStateList tint;
            ColorStateList textColor;
            if (valid) {
                tint = this.activeTint;
                textColor = this.activeTextColor;
            } else {
                tint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red));
                Intrinsics.checkNotNullExpressionValue(tint, "valueOf(...)");
                textColor = tint;
            }

            // On API 21 an AppCompatEditText is tinted through its support tint setter; all other
            // cases use the platform setBackgroundTintList.
            if (Build.VERSION.SDK_INT == 21 && this.valueEdit instanceof AppCompatEditText) {
                ((AppCompatEditText) this.valueEdit).setSupportBackgroundTintList(tint);
            } else {
                this.valueEdit.setBackgroundTintList(tint);
            }

            this.valueEdit.setTextColor(textColor);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
