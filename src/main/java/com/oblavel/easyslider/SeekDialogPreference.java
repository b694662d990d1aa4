package com.oblavel.easyslider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.media.session.a_2;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

import app.ui.SeekValueWatcher;
import app.ui.DialogClickListener;
import app.ui.MenuTypeFunction;
import app.ui.RangeInputFilter;
import app.ui.ThemeAttrs;
import app.ui.NoOpDialogListener;
import app.ui.PreferenceClickHandler;
import app.ui.PreferenceCommitHandler;
import app.ui.SeekBarListener;

import d2.d_2;

import storage.TinyDB;

import i.f_2;
import i.j;

import p.u_2;

import r3.l_2;

import kotlin.jvm.internal.Intrinsics;
import s3.k_2;

/**
 * Preference holding an int stored as a string in TinyDB under key k. It is edited through a
 * dialog with a SeekBar and an EditText.
 */
public final class SeekDialogPreference extends Preference {
    public final TinyDB preferenceStorage;
    public final int minValue;
    public int maxValue;
    public final int step;

    public final String dialogMessage;
    public final String dialogTitleText;
    public final String defaultValueText;
    public final String labelSuffix;

    public final boolean showSign;

    public boolean editable;
    public int defaultValue;
    public boolean enabled;
    public j alertDialog;

    public SeekDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        enabled = true;
        // Indices refer to ThemeAttrs.PRIMARY_ATTRS. defaultValue falls back to maxValue. recycle
        // sits in finally so the TypedArray is released even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.PRIMARY_ATTRS, 0, 0);
        try {
            minValue = typedArray.getInteger(3, 0);
            maxValue = typedArray.getInteger(2, 100);
            step = typedArray.getInteger(5, 1);
            defaultValue = typedArray.getInteger(0, maxValue);
            editable = typedArray.getBoolean(9, false);
            labelSuffix = typedArray.getString(1);
            dialogTitleText = typedArray.getString(6);
            dialogMessage = typedArray.getString(7);
            defaultValueText = typedArray.getString(18);
            enabled = typedArray.getBoolean(8, true);
            showSign = typedArray.getBoolean(4, false);
        } finally {
            typedArray.recycle();
        }
        preferenceStorage = new TinyDB(context.getApplicationContext());
        String key = this.k;
        // The stored value, or defaultValueText when none is stored, must parse as an int. A null
        // trips checkNotNull, and non-numeric text throws NumberFormatException while the
        // preference is being built.
        String string = TinyDB.preferences.getString(key, defaultValueText);
        Intrinsics.checkNotNull(string);
        updateSummary(Integer.parseInt(string));
        e = new PreferenceCommitHandler(1, this);
    }

    public final void showDialog() {
        TinyDB storage = preferenceStorage;
        storage.getClass();
        // The fallback to "0" applies only when both the stored value and defaultValueText are
        // null.
        String string = TinyDB.preferences.getString(k, defaultValueText);
        if (string == null) {
            string = "0";
        }
        Context context = a;
        d_2 builder = new d_2(context);
        f_2 params = (f_2) builder.b;
        // dialogMessage (or g when it is null) goes to params.d, while dialogTitleText fills the
        // body view below.
        CharSequence charSequence = dialogMessage;
        if (charSequence == null) {
            charSequence = g;
        }
        params.d = charSequence;
        params.m = true;
        View inflate = LayoutInflater.from(context).inflate(R.layout.seekbar_dialog_preference_layout, null);
        params.s = inflate;
        SeekBar seekBar = inflate.findViewById(R.id.seekbar);
        int max = maxValue;
        int min = minValue;
        // Progress counts steps from minValue. With min -10, max 10 and step 5, the bar max is 4
        // and a stored 5 gives progress 3. Division truncates, so a value of 7 with min 0 and step
        // 5 shows as progress 1.
        seekBar.setMax((max - min) / step);
        seekBar.setProgress((Integer.parseInt(string) - min) / step);

        EditText editText = inflate.findViewById(R.id.value);
        int length = String.valueOf(maxValue).length();
        // The field holds the digits of maxValue plus one for a minus sign when minValue is
        // negative. With max 100 and min -50 that is 4 characters, and the width is 4*7+16 = 44sp
        // (unit 2 is COMPLEX_UNIT_SP).
        int maxLength = String.valueOf(maxValue).length() + (min < 0 ? 1 : 0);
        if (min < 0) {
            // 4098 is TYPE_CLASS_NUMBER with TYPE_NUMBER_FLAG_SIGNED, so a minus can be typed only
            // when negatives are in range.
            editText.setInputType(4098);
        }
        editText.setWidth((int) TypedValue.applyDimension(2, (maxLength * 7) + 16, editText.getContext().getResources().getDisplayMetrics()));
        editText.setFilters(new InputFilter[]{new RangeInputFilter(length, 0), new InputFilter.LengthFilter(maxLength)});
        editText.setText(string);
        editText.setHint(string);
        editText.setEnabled(enabled);
        ColorStateList textColors = editText.getTextColors();

        ColorStateList accentColors;
        if (Build.VERSION.SDK_INT == 21 && (editText instanceof u_2)) {
            accentColors = null;
        } else {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            accentColors = ColorStateList.valueOf(a_2.E(context, typedValue.resourceId));
        }
        TextView body = inflate.findViewById(R.id.body);
        ColorStateList bodyColors = body != null ? body.getTextColors() : null;

        // The same holder is handed to SeekBarListener below.
        k_2 listenerHolder = new k_2();
        listenerHolder.a = new MenuTypeFunction(this, body, bodyColors, 1);

        String bodyText = dialogTitleText;
        if (bodyText != null) {
            if (body != null) {
                body.setText(bodyText);
            }
            if (body != null) {
                body.setVisibility(View.VISIBLE);
            }
            // The body is filled from the current value only when dialogTitleText is set.
            l_2 valueListener = (l_2) listenerHolder.a;
            valueListener.g(Integer.parseInt(string));
        }
        String str = labelSuffix;
        if (str != null) {
            TextView label = inflate.findViewById(R.id.label);
            label.setText(str);
            label.setVisibility(View.VISIBLE);
        }
        int i = min;

        TextView labelMin = inflate.findViewById(R.id.labelMin);
        labelMin.setText(String.valueOf(i).concat(str == null ? "" : str));
        TextView labelMax = inflate.findViewById(R.id.labelMax);
        labelMax.setText(String.valueOf(max).concat(str == null ? "" : str));

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, editText, listenerHolder));
        editText.addTextChangedListener(new SeekValueWatcher(this, string, seekBar, labelMin, labelMax, accentColors, textColors, editText));

        builder.b(context.getString(R.string.ok), new DialogClickListener(seekBar, this, 1));
        String cancelText = context.getString(R.string.cancel);
        NoOpDialogListener cancelListener = new NoOpDialogListener();
        params.i = cancelText;
        params.j = cancelListener;
        j dialog = builder.a();
        alertDialog = dialog;
        // The lookup on the dialog may return null, so the multi-line title setting is guarded.
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        if (textView != null) {
            textView.setSingleLine(false);
        }
        j shownDialog = alertDialog;
        if (shownDialog != null) {
            shownDialog.show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }
    }

    /**
     * Replaces the e set in the constructor.
     */
    public final void setSummaryProvider(r3.a_2 callback) {
        e = new PreferenceClickHandler(callback, this, 1);
    }

    /**
     * "+" is added only when showSign is set and i is zero or more. With suffix "%", 5 gives
     * "+5%", 0 gives "+0%" and -3 gives "-3%". This throws once K is non-null, and i() runs only
     * when the text changed.
     */
    public final void updateSummary(int i) {
        String str = "";
        String sign = (this.showSign && i >= 0) ? "+" : "";
        String suffix = this.labelSuffix;
        String summary = sign + i + (suffix == null ? str : suffix);
        if (K != null) {
            throw new IllegalStateException("Preference already has a SummaryProvider set.");
        }
        if (!TextUtils.equals(h, summary)) {
            h = summary;
            i();
        }
    }
}
