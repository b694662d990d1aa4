package app.ui;

import android.os.Handler;

import app.util.ContextUtilsKt;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;

/**
 * Shows a warning chosen by kind and returns a Boolean. Kinds 0 and 1 show the same text and
 * return false. Kind 2 and any other value return true.
 */
public final class WarningSupplier implements r3.a_2 {

    public final int kind;

    public final MainActivity.GeneralPreferencesFragment fragment;

    public WarningSupplier(MainActivity.GeneralPreferencesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object a() {
        int currentKind = this.kind;
        StatusLevel level = StatusLevel.WARNING;
        d1.v_2 prefsFragment = this.fragment;
        switch (currentKind) {
            case 0: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                i.m_2 activity = prefsFragment.J();
                String string = prefsFragment.K().getString(R.string.warning_quick_gestures_only_for_primary);
                s3.g_2.d(string, "getString(...)");
                ContextUtilsKt.showMessage(activity, string, level);
                return Boolean.FALSE;
            }
            case 1: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                i.m_2 activity = prefsFragment.J();
                String string = prefsFragment.K().getString(R.string.warning_quick_gestures_only_for_primary);
                s3.g_2.d(string, "getString(...)");
                ContextUtilsKt.showMessage(activity, string, level);
                return Boolean.FALSE;
            }
            case 2: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                i.m_2 activity = prefsFragment.J();
                String string = prefsFragment.K().getString(R.string.warning_hold_not_available);
                s3.g_2.d(string, "getString(...)");
                ContextUtilsKt.showMessage(activity, string, level);
                return Boolean.TRUE;
            }
            default: {
                Handler mainHandler = MainHandlerHolder.mainHandler;
                i.m_2 activity = prefsFragment.J();
                String string = prefsFragment.K().getString(R.string.warning_multi_tap_not_available);
                s3.g_2.d(string, "getString(...)");
                ContextUtilsKt.showMessage(activity, string, level);
                return Boolean.TRUE;
            }
        }
    }
}
