/*
 * A seek bar and an editable number field inflated into a ConstraintLayout, using the same layout
 * as the dialog preference but configured from ThemeAttrs.SECONDARY_ATTRS. The value lives in the
 * bar as a step count. getCurrentValue and setCurrentValue convert between a value and that count
 * using minValue and step. SeekProgressListener and SeekTextWatcher, attached in the constructor,
 * keep the bar, the field, the body text and the end labels in step. setDefaultValue fills the
 * field and its hint.
 */
package com.oblavel.easyslider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.SeekProgressListener;
import app.ui.SeekTextWatcher;
import app.ui.RangeInputFilter;
import app.ui.ThemeAttrs;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.internal.Intrinsics;

public final class SeekLayout extends ConstraintLayout {
    public static final int DEFAULT_VALUE = 0;

    public final String labelText;

    public final EditText valueEditor;
    public final SeekBar seekBar;

    public final int fallbackMax;
    public final int maxValue;

    public final int step;
    public int minValue;
    public int defaultValue;
    public boolean autoEnable;

    public SeekLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        autoEnable = true;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, ThemeAttrs.SECONDARY_ATTRS, 0, 0);
        String str;
        boolean inputEnabled;
        try {
            // These values come from indexes in ThemeAttrs.SECONDARY_ATTRS with the defaults
            // shown. fallbackMax falls back to the max read two lines earlier, so that read must
            // come first.
            minValue = typedArray.getInteger(4, 0);
            maxValue = typedArray.getInteger(3, 100);
            defaultValue = typedArray.getInteger(1, 50);
            step = typedArray.getInteger(5, 1);
            fallbackMax = typedArray.getInteger(0, maxValue);
            str = typedArray.getString(2);
            labelText = typedArray.getString(6);
            inputEnabled = typedArray.getBoolean(7, true);
        } finally {
            typedArray.recycle();
        }

        inflate(context, R.layout.seekbar_dialog_preference_layout, this);
        SeekBar bar = findViewById(R.id.seekbar);
        // The bar's max is the number of steps between min and max, fixed here. Example: min 0,
        // max 100, step 10 gives 10.
        bar.setMax((maxValue - minValue) / step);
        seekBar = bar;

        EditText editText = findViewById(R.id.value);
        int length = String.valueOf(maxValue).length();
        // One extra character is allowed for a minus sign when min is negative. Example: max 50
        // and min -50 give maxLength 3.
        int maxLength = String.valueOf(maxValue).length() + (minValue < 0 ? 1 : 0);
        if (minValue < 0) {
            editText.setInputType(4098);
        }
        editText.setWidth((int) TypedValue.applyDimension(2, (float) ((maxLength * 7) + 16), context.getResources().getDisplayMetrics()));
        editText.setFilters(new InputFilter[]{new RangeInputFilter(length, 0), new InputFilter.LengthFilter(maxLength)});
        editText.setEnabled(inputEnabled);
        valueEditor = editText;

        ColorStateList textColors = editText.getTextColors();

        ColorStateList accentColors;
        // On API 21 with an AppCompatEditText, no accent color is resolved and null goes to the
        // text watcher.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && (editText instanceof AppCompatEditText)) {
            accentColors = null;
        } else {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            accentColors = ColorStateList.valueOf(ContextCompat.getColor(context, typedValue.resourceId));
        }
        TextView body = findViewById(R.id.body);
        ColorStateList bodyTextColors = body != null ? body.getTextColors() : null;

        // In this class, the label text from attribute index 6 fills the body, and the string from
        // index 2 is the suffix on the label and both end labels.
        String bodyText = labelText;
        if (bodyText != null) {
            if (body != null) {
                body.setText(bodyText);
            }
            if (body != null) {
                body.setVisibility(View.VISIBLE);
            }
        }
        if (str != null) {
            TextView label = findViewById(R.id.label);
            label.setText(str);
            label.setVisibility(View.VISIBLE);
        }
        int i2 = minValue;

        TextView labelMin = findViewById(R.id.labelMin);
        labelMin.setText(i2 + (str == null ? "" : str));
        TextView labelMax = findViewById(R.id.labelMax);
        labelMax.setText(maxValue + (str == null ? "" : str));

        bar.setOnSeekBarChangeListener(new SeekProgressListener(this, body, context, bodyTextColors));
        editText.addTextChangedListener(new SeekTextWatcher(this, labelMin, context, labelMax, accentColors, textColors));

        // Both calls run after all children are configured, so the view is redrawn and laid out
        // again.
        invalidate();
        requestLayout();
    }

    public final int getCurrentValue() {
        // Example: min -10, step 5 and progress 4 give 10.
        return minValue + (seekBar.getProgress() * step);
    }

    public final void setCurrentValue(int i) {
        // Integer division drops partial steps. Example: min -10 and step 5 turn 12 into progress
        // 4, so getCurrentValue then returns 10, not 12.
        int currentValue = (i - minValue) / step;
        seekBar.setProgress(currentValue);
    }

    public final void setDefaultValue(int defaultValue) {
        // Only the field and its hint are set here. The bar keeps its progress until a listener
        // reacts to the text change.
        this.defaultValue = defaultValue;
        String valueOf = String.valueOf(defaultValue);
        EditText valueEditor = this.valueEditor;
        valueEditor.setText(valueOf);
        valueEditor.setHint(valueOf);
    }

    public final void setMinValue(int minValue) {
        // Only the field changes. The bar's max and the min label keep their constructor values,
        // while get and setCurrentValue use the new min from then on.
        this.minValue = minValue;
    }
}
