package app.ui;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import androidx.preference.Preference;

import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekDialogPreference;

import app.common.ContextUtilsKt;

/**
 * Serves as a preference click handler and, when the target is a view, commits content sent by the
 * input method.
 */
public final class PreferenceCommitHandler implements l1.j {
    public final Object target;
    public final int kind;

    public PreferenceCommitHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean a(Preference preference) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            // Kind 0 only shows an error message and changes nothing.
            case 0:
                d1.v_2 prefsFragment = (MainActivity.AdvancedSliderOtherPreferencesFragment) obj;
                Handler handler = UiHandlers.mainHandler;
                i.m_2 activity = prefsFragment.J();
                String string = prefsFragment.K().getString(R.string.warning_cannot_change_distance_expert_used);
                s3.g_2.d(string, "getString(...)");
                ContextUtilsKt.showMessage(activity, string, MessageLevel.ERROR);
                return false;
            default:
                ((SeekDialogPreference) obj).showDialog();
                return false;
        }
    }

    public boolean commitContent(a2.d_2 inputContentInfo, int flags, Bundle bundle) {
        p.u_2 view = (p.u_2) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // The IME asked for a permission grant before the content is read
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((u0.g_2) inputContentInfo.b).d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((u0.g_2) inputContentInfo.b).b();
            // The caller's bundle is copied rather than modified before the content info is added.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        u0.g_2 contentInfo = (u0.g_2) inputContentInfo.b;
        ClipData clipData = new ClipData(contentInfo.a(), new ClipData.Item(contentInfo.c()));
        s0.c_2 builder;
        // API 31 and later use the platform builder. Below that, the compat builder gets the same
        // clip and source value 2.
        if (sdkInt >= 31) {
            builder = new a2.d_2(clipData, 2);
        } else {
            s0.d_2 compatBuilder = new s0.d_2();
            builder = compatBuilder;
            compatBuilder.b = clipData;
            compatBuilder.c = 2;
        }
        builder.n(contentInfo.e());
        builder.setExtras(bundle);
        // True only when the call hands back null.
        return s0.o0_2.m(view, builder.build()) == null;
    }
}
