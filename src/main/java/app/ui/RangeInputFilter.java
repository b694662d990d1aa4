/*
 * Input filter that accepts an edit by returning null and rejects it by returning an empty string.
 * Mode 0 limits the length of the resulting text against max; mode 1 limits its integer value.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class RangeInputFilter implements InputFilter {
    public final int mode;
    public final int max;

    public RangeInputFilter(int max, int i) {
        this.mode = i;
        this.max = max;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(dest, "dest");
                try {
                    CharSequence prefix = dest.subSequence(0, dstart);
                    // This is the text as it would read after the edit: dest before the change,
                    // then the inserted source slice, then dest after the replaced range.
                    String str = "" + prefix + ((Object) source.subSequence(start, end)) + ((Object) dest.subSequence(dend, dest.length()));
                    if (str.length() <= 0) {
                        // Returning "" drops only the inserted text; the replaced range is still
                        // removed, so a deletion that empties the field goes through.
                        return "";
                    }
                    char first = str.charAt(0);

                    // A leading minus gets one extra character, so with max 3, "-123" passes while
                    // "1234" and "-1234" are rejected.
                    if (first == '-' && str.length() <= this.max + 1) {
                        return null;
                    } else if (str.charAt(0) == '-' || str.length() > this.max) {
                        return "";
                    }
                    return null;
                } catch (NumberFormatException unused) {
                    return "";
                }
            default:
                try {
                    StringBuilder sb = new StringBuilder(dest);
                    sb.replace(dstart, dend, source.subSequence(start, end).toString());
                    // Empty, non-numeric or beyond-int text throws and is rejected. With max 100,
                    // typing 5 after 10 gives 105 and is refused, while -5 parses and passes.
                    if (Integer.parseInt(sb.toString()) > this.max) return "";
                    return null;
                } catch (NumberFormatException unused2) {
                    return "";
                }
        }
    }
}
