/*
 * Two separate jobs share the kind and target pair. As a click listener, kind 0 shows an error
 * status on the activity saying the distance can't be changed while expert settings are used;
 * other kinds open a SeekDialogPreference dialog. Both branches return false. commitContent takes
 * content an input method commits, wraps it as ContentInfoCompat, and passes it to the target
 * AppCompatEditText's receive-content handling.
 */
package app.ui;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekDialogPreference;

import app.util.ContextUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceCommitHandler implements Preference.OnPreferenceClickListener {
    public final Object target;
    public final int kind;

    public PreferenceCommitHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                // Kind 0 needs the preferences fragment as target, other kinds a
                // SeekDialogPreference; any other type fails the cast.
                Fragment prefsFragment = (MainActivity.AdvancedSliderOtherPreferencesFragment) obj;
                AppCompatActivity activity = (AppCompatActivity) prefsFragment.requireActivity();
                String message = prefsFragment.requireContext().getString(R.string.warning_cannot_change_distance_expert_used);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.ERROR);
                return false;
            default:
                ((SeekDialogPreference) obj).showDialog();
                return false;
        }
    }

    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle bundle) {
        // commitContent always treats the target as an AppCompatEditText, whatever the kind.
        AppCompatEditText view = (AppCompatEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // The IME asked for a permission grant before the content is read
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the grant fails, the content is refused with false and nothing is inserted.
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContentInfo.unwrap();
            // The caller's bundle is copied rather than changed; a null bundle gets a fresh one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // The unwrapped platform object is stored under this extra so receivers can reach the
            // original input content info.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // A ClipData with one item holding the content URI, described by the input's description.
        ClipData clipData = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        ContentInfoCompat.Builder builder;
        if (sdkInt >= 31) {
            builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            ContentInfoCompat.Builder compatBuilder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
            builder = compatBuilder;
        }
        builder.setLinkUri(inputContentInfo.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever part was not consumed, so null means all of it
        // was taken and the commit reports true.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
}
