/*
 * Stores an integer setting as a string in TinyDB.preferences under the preference key and edits
 * it in a dialog with a seek bar and a text field. The constructor reads styled attributes, loads
 * the stored value or the default text and formats it into the summary with updateSummary. It
 * installs a click handler that opens the dialog. In showDialog, SeekBarListener and
 * SeekValueWatcher keep the bar and the field in step, and DialogClickListener handles OK. When a
 * summary provider that is also a Function0 is set, notifyChanged swaps the click handler for
 * PreferenceClickHandler.
 */
package com.oblavel.easyslider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.core.content.ContextCompat;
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

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.storage.TinyDB;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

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
    public boolean valueInSummary;
    /** Values below the default, not above it, are the ones shown in red. */
    public boolean reversed;
    /** The value as the summary shows it, also while a warning provider is set. */
    public CharSequence summaryText;
    public AlertDialog alertDialog;

    public SeekDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        enabled = true;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.PRIMARY_ATTRS, 0, 0);
        try {
            // These values come from indexes in ThemeAttrs.PRIMARY_ATTRS with the defaults shown.
            // The default value falls back to the max read on the line before, so these two reads
            // must stay in this order.
            minValue = typedArray.getInteger(3, 0);
            maxValue = typedArray.getInteger(2, 100);
            step = typedArray.getInteger(5, 1);
            defaultValue = typedArray.getInteger(0, maxValue);
            editable = typedArray.getBoolean(9, false);
            labelSuffix = typedArray.getString(1);
            dialogTitleText = typedArray.getString(6);
            dialogMessage = typedArray.getString(7);
            // ThemeAttrs.PRIMARY_ATTRS has no entry for the default text: it has its own attribute.
            TypedArray own = context.obtainStyledAttributes(attrs, R.styleable.SeekDialogPreference);
            defaultValueText = own.getString(R.styleable.SeekDialogPreference_seekDefaultText);
            own.recycle();
            // This overwrites the true assigned before the try. If the attribute is absent, the
            // preference stays enabled.
            enabled = typedArray.getBoolean(8, true);
            showSign = typedArray.getBoolean(4, false);
        } finally {
            typedArray.recycle();
        }
        preferenceStorage = new TinyDB(context.getApplicationContext());
        String key = getKey();
        // The stored value is a string. If nothing is stored, the default text is used. If both
        // are missing the checkNotNull throws, and parseInt throws when the text is not an
        // integer.
        String string = TinyDB.preferences.getString(key, defaultValueText);
        Intrinsics.checkNotNull(string);
        updateSummary(Integer.parseInt(string));
        // The click handler is created with this preference and the code 1. The javadoc on
        // notifyChanged says it opens the dialog until a warning provider replaces it.
        setOnPreferenceClickListener(new PreferenceCommitHandler(1, this));
    }

    public final void showDialog() {
        TinyDB storage = preferenceStorage;
        storage.getClass();
        // The value is read through the static TinyDB.preferences. A missing value with no default
        // text becomes "0" here, unlike in the constructor.
        String string = TinyDB.preferences.getString(getKey(), defaultValueText);
        if (string == null) {
            string = "0";
        }
        Context context = getContext();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // The dialogMessage attribute becomes the dialog title, falling back to the preference
        // title. dialogTitleText is used further down as body text.
        CharSequence charSequence = dialogMessage;
        if (charSequence == null) {
            charSequence = getTitle();
        }
        builder.setTitle(charSequence);
        builder.setCancelable(true);
        View inflate = LayoutInflater.from(context).inflate(R.layout.seekbar_dialog_preference_layout, null);
        builder.setView(inflate);
        SeekBar seekBar = inflate.findViewById(R.id.seekbar);
        int max = maxValue;
        int min = minValue;
        // The bar counts steps, not values. Example: min -10, max 50, step 5 gives max progress
        // 12, and a stored 15 gives progress 5. Integer division truncates, so with max 100 and
        // step 3 the bar ends at progress 33, which is value 99.
        seekBar.setMax((max - min) / step);
        seekBar.setProgress((Integer.parseInt(string) - min) / step);

        EditText editText = inflate.findViewById(R.id.value);
        int length = String.valueOf(maxValue).length();
        // The field width is the digit count of maxValue plus one for a minus sign when negatives
        // are allowed. Example: max 100 and min -50 give length 3 and maxLength 4.
        int maxLength = String.valueOf(maxValue).length() + (min < 0 ? 1 : 0);
        if (min < 0) {
            editText.setInputType(4098);
        }
        editText.setWidth((int) TypedValue.applyDimension(2, (maxLength * 7) + 16, editText.getContext().getResources().getDisplayMetrics()));
        editText.setFilters(new InputFilter[]{new RangeInputFilter(length, 0), new InputFilter.LengthFilter(maxLength)});
        editText.setText(string);
        editText.setHint(string);
        editText.setEnabled(enabled);
        ColorStateList textColors = editText.getTextColors();

        ColorStateList accentColors;
        // On API 21 with an AppCompatEditText, no accent color is resolved and null is passed on.
        // Otherwise the theme's colorAccent is looked up through its resource id.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && (editText instanceof AppCompatEditText)) {
            accentColors = null;
        } else {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            accentColors = ColorStateList.valueOf(ContextCompat.getColor(context, typedValue.resourceId));
        }
        TextView body = inflate.findViewById(R.id.body);
        ColorStateList bodyColors = body != null ? body.getTextColors() : null;

        // The holder lets SeekBarListener share this same MenuTypeFunction, which receives the
        // body view and its original colors.
        Ref.ObjectRef listenerHolder = new Ref.ObjectRef();
        listenerHolder.element = new MenuTypeFunction(this, body, bodyColors, 1);

        String bodyText = dialogTitleText;
        if (bodyText != null) {
            if (body != null) {
                body.setText(bodyText);
            }
            if (body != null) {
                body.setVisibility(View.VISIBLE);
            }
            Function1 valueListener = (Function1) listenerHolder.element;
            // The function runs once with the starting value only when body text is set. After
            // that it runs only from the seek bar listener.
            valueListener.invoke(Integer.parseInt(string));
        }
        String str = labelSuffix;
        if (str != null) {
            TextView label = inflate.findViewById(R.id.label);
            label.setText(str);
            label.setVisibility(View.VISIBLE);
        }
        int i = min;

        TextView labelMin = inflate.findViewById(R.id.labelMin);
        // Both end labels get the suffix appended. Example: min 0, max 100 and suffix "%" give
        // "0%" and "100%".
        labelMin.setText(String.valueOf(i).concat(str == null ? "" : str));
        TextView labelMax = inflate.findViewById(R.id.labelMax);
        labelMax.setText(String.valueOf(max).concat(str == null ? "" : str));

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, editText, listenerHolder));
        editText.addTextChangedListener(new SeekValueWatcher(this, string, seekBar, labelMin, labelMax, accentColors, textColors, editText));

        // DialogClickListener reads the final value from the seek bar. Cancel uses a listener that
        // does nothing, so a cancelled dialog stores nothing.
        builder.setPositiveButton(context.getString(R.string.ok), new DialogClickListener(seekBar, this, 1));
        String cancelText = context.getString(R.string.cancel);
        NoOpDialogListener cancelListener = new NoOpDialogListener();
        builder.setNegativeButton(cancelText, cancelListener);
        AlertDialog dialog = builder.create();
        alertDialog = dialog;
        // The lookup happens before show, so the title view may not exist yet. The null check
        // makes single-line removal optional.
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        if (textView != null) {
            textView.setSingleLine(false);
        }
        AlertDialog shownDialog = alertDialog;
        if (shownDialog != null) {
            shownDialog.show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }
    }

    public final void setSummaryProvider(kotlin.jvm.functions.Function0 callback) {
        // This overload takes a Function0, not a SummaryProvider. It replaces the click listener
        // with PreferenceClickHandler, built from the callback, this preference and the code 1.
        setOnPreferenceClickListener(new PreferenceClickHandler(callback, this, 1));
    }

    /**
     * Kotlin's `summaryProvider = WarningSupplier(..)` and `= null` set Preference's provider, which
     * then calls this: the warning replaces the dialog, and null brings the dialog back.
     */
    @Override
    protected void notifyChanged() {
        SummaryProvider provider = getSummaryProvider();
        // This runs on every change notification, including ones raised by setSummary. A provider
        // that is not a Function0, or none at all, passes null.
        setSummaryProvider(provider instanceof kotlin.jvm.functions.Function0 ? (kotlin.jvm.functions.Function0) provider : null);
        super.notifyChanged();
    }

    public final void updateSummary(int i) {
        String str = "";
        // The plus sign is added for zero and positive values only. With showSign on and suffix
        // "%", 5 gives "+5%", 0 gives "+0%" and -3 gives "-3%".
        String sign = (this.showSign && i >= 0) ? "+" : "";
        String suffix = this.labelSuffix;
        String summary = sign + i + (suffix == null ? str : suffix);
        // summaryText is stored before the provider check, so it holds the new text even when the
        // method then throws.
        summaryText = summary;
        if (getSummaryProvider() != null) {
            throw new IllegalStateException("Preference already has a SummaryProvider set.");
        }
        // setSummary is skipped when the text is unchanged. Each real change triggers
        // notifyChanged.
        if (!TextUtils.equals(getSummary(), summary)) {
            setSummary(summary);
        }
    }
}
