/*
 * Checks the number typed into a seek layout's editor on every edit and keeps the layout's seek
 * bar, bound labels and editor colors in step with it. Only afterTextChanged does work: it parses
 * the text, moves the seek bar, marks a broken bound's label in red bold, and recolors the editor
 * when the input switches between valid and invalid. The layout's autoEnable field carries the
 * last validity between calls, so the editor is recolored only on that switch.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekLayout;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.widget.AppCompatEditText;
import kotlin.text.StringsKt;

public final class SeekTextWatcher implements TextWatcher {

    public final SeekLayout seekLayout;

    public final TextView minLabel;

    public final Context context;

    public final TextView maxLabel;

    /**
     * Tint and text colors restored to the editor when input becomes valid again; while it is
     * invalid, red replaces both.
     */
    public final ColorStateList normalTints;

    public final ColorStateList normalTextColors;

    public SeekTextWatcher(SeekLayout seekLayout, TextView minLabel, Context context, TextView maxLabel, ColorStateList normalTints, ColorStateList normalTextColors) {
        this.seekLayout = seekLayout;
        this.minLabel = minLabel;
        this.context = context;
        this.maxLabel = maxLabel;
        this.normalTints = normalTints;
        this.normalTextColors = normalTextColors;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        int value;
        boolean valid;
        SeekLayout layout = seekLayout;
        EditText editText = layout.valueEditor;
        int defaultValueConstant = SeekLayout.DEFAULT_VALUE;
        String text = editable != null ? editable.toString() : null;
        if (text == null) {
            text = "";
        }
        // Text that is not a whole number, including empty text and a lone "-", gives null, and
        // the seek bar then moves to the layout's default value.
        Integer parsed = StringsKt.toIntOrNull(text);
        if (parsed != null) {
            value = parsed.intValue();
        } else {
            value = layout.defaultValue;
        }
        // Progress counts steps from the minimum: with minValue 10, step 5 and value 37 it is (37
        // - 10) / 5 = 5. step must be nonzero, and out-of-range values give a progress that
        // SeekBar clamps to its range.
        layout.seekBar.setProgress((value - layout.minValue) / layout.step);
        // Unparseable input counts as invalid and leaves both labels with their previous colors.
        if (text.equals("-") || parsed == null) {
            valid = false;
        } else {
            int intValue = parsed.intValue();
            TextView minTextView = this.minLabel;
            TextView maxTextView = this.maxLabel;
            // valid is set by the minimum check and can only be cleared by the maximum check, so
            // it ends true only when both bounds hold: with range 0..100, 150 passes the first
            // check and fails the second.
            if (intValue < layout.minValue) {
                minTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                // Typeface style 1 is bold and 0 is normal.
                minTextView.setTypeface(null, 1);
                valid = false;
            } else {
                minTextView.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
                minTextView.setTypeface(null, 0);
                valid = true;
            }
            if (parsed.intValue() > layout.maxValue) {
                maxTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                maxTextView.setTypeface(null, 1);
                valid = false;
            } else {
                maxTextView.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
                maxTextView.setTypeface(null, 0);
            }
        }
        // Recoloring is skipped when validity matches the stored state, so typing within the valid
        // range does no color work.
        if (layout.autoEnable != valid) {
            ColorStateList tints;
            ColorStateList textColors;
            if (valid) {
                tints = this.normalTints;
                textColors = this.normalTextColors;
            } else {
                tints = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.red));
                Intrinsics.checkNotNullExpressionValue(tints, "valueOf(...)");
                textColors = tints;
            }
            // On API 21, an AppCompatEditText editor takes the tint through setSupportBackgroundTintList. Every
            // other case uses setBackgroundTintList.
            if (Build.VERSION.SDK_INT != 21 || !(editText instanceof AppCompatEditText)) {
                editText.setBackgroundTintList(tints);
            } else {
                ((AppCompatEditText) editText).setSupportBackgroundTintList(tints);
            }
            editText.setTextColor(textColors);
        }
        // Stored after recoloring so the next edit compares against this result.
        layout.autoEnable = valid;
    }
}
