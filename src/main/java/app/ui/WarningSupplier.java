/*
 * Serves the general settings fragment in two roles: as a summary provider for seek preferences
 * and as a callback that shows a warning status message. The integer code picks the message and
 * result: codes 0 and 1 share the quick-gestures warning and return false, code 2 shows the hold
 * warning and any other code the multi-tap warning, both returning true. The fragment supplies the
 * activity and the localised strings.
 */
package app.ui;

import android.os.Handler;

import app.util.ContextUtilsKt;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import com.oblavel.easyslider.SeekDialogPreference;
import kotlin.jvm.functions.Function0;

public final class WarningSupplier implements Function0, Preference.SummaryProvider {

    public final int kind;

    /**
     * requireActivity and requireContext throw IllegalStateException if invoke runs while this
     * fragment is not attached.
     */
    public final MainActivity.GeneralPreferencesFragment fragment;

    public WarningSupplier(MainActivity.GeneralPreferencesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** As a summary provider the row keeps showing its value; SeekDialogPreference takes the warning. */
    @Override
    public final CharSequence provideSummary(Preference preference) {
        // The cast throws ClassCastException if this provider is set on any other preference type.
        return ((SeekDialogPreference) preference).summaryText;
    }

    @Override
    public final Object invoke() {
        int currentKind = this.kind;
        // Every message, whichever the code, is shown at warning level.
        StatusLevel level = StatusLevel.WARNING;
        Fragment prefsFragment = this.fragment;
        switch (currentKind) {
            case 0: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                AppCompatActivity activity = (AppCompatActivity) prefsFragment.requireActivity();
                String message = prefsFragment.requireContext().getString(R.string.warning_quick_gestures_only_for_primary);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtilsKt.showStatusMessage(activity, message, level);
                return Boolean.FALSE;
            }
            case 1: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                AppCompatActivity activity = (AppCompatActivity) prefsFragment.requireActivity();
                String message = prefsFragment.requireContext().getString(R.string.warning_quick_gestures_only_for_primary);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtilsKt.showStatusMessage(activity, message, level);
                return Boolean.FALSE;
            }
            case 2: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                AppCompatActivity activity = (AppCompatActivity) prefsFragment.requireActivity();
                String message = prefsFragment.requireContext().getString(R.string.warning_hold_not_available);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtilsKt.showStatusMessage(activity, message, level);
                return Boolean.TRUE;
            }
            default: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                AppCompatActivity activity = (AppCompatActivity) prefsFragment.requireActivity();
                String message = prefsFragment.requireContext().getString(R.string.warning_multi_tap_not_available);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtilsKt.showStatusMessage(activity, message, level);
                return Boolean.TRUE;
            }
        }
    }
}
