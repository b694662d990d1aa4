/*
 * Runs one of three click actions, chosen by an integer code fixed at construction, with two
 * untyped objects carried as that action's inputs. onClick casts both objects to the types the
 * code expects and runs the matching branch. Code 0 turns on the advanced slider setting from a
 * settings fragment and reports it, code 1 forwards a tapped list row's item to its adapter's
 * listener, and any other code cancels pending main-thread work and fades a view out. Objects of
 * the wrong type for a code fail with ClassCastException only when the click happens.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.storage.TinyDB;
import app.util.ContextUtilsKt;
import com.oblavel.easyslider.FragmentAdvancedSliderSettings;
import com.oblavel.easyslider.R;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or any other value for the fade-out branch.
     */
    public final int kind;
    /**
     * Their types depend on kind: a TextView and the settings fragment for 0, an adapter and its
     * view holder for 1, and otherwise a ViewGroup and a Ref.ObjectRef holding a View.
     */
    public final Object first;
    public final Object second;

    public ClickActionHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int currentKind = kind;
        Object secondValue = second;
        Object firstValue = first;
        switch (currentKind) {
            case 0:
                TextView textView = (TextView) firstValue;
                FragmentAdvancedSliderSettings fragmentAdvancedSliderSettings = (FragmentAdvancedSliderSettings) secondValue;
                // The listener is removed and the label hidden (8 is View.GONE) before anything
                // else, so a second tap cannot run this branch again.
                textView.setOnClickListener((View.OnClickListener) null);
                textView.setVisibility(8);
                TinyDB tinyDB = fragmentAdvancedSliderSettings.tinyDB;
                // tinyDB is a late-initialised property; reading it before the fragment has set it
                // throws UninitializedPropertyAccessException, and the flag is not stored.
                if (tinyDB == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                    throw null;
                }
                tinyDB.putBoolean("advanced_slider_enabled", true);
                Handler mainHandler = MainHandlerHolder.mainHandler;
                AppCompatActivity activity = (AppCompatActivity) fragmentAdvancedSliderSettings.requireActivity();
                // The outer string is a format string whose argument is the localised
                // other-settings header, so the message can name that section.
                String message = fragmentAdvancedSliderSettings.requireContext().getString(R.string.advanced_slider_enabled, fragmentAdvancedSliderSettings.requireContext().getString(R.string.advanced_slider_other_settings_header));
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtilsKt.showStatusMessage(activity, message, StatusLevel.INFO);
                return;
            case 1:
                ShortcutListAdapter shortcutListAdapter = (ShortcutListAdapter) firstValue;
                ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) secondValue;
                CreateShortcutListener listener = shortcutListAdapter.listener;
                // If the holder is no longer bound, getBindingAdapterPosition returns NO_POSITION
                // (-1) and the get throws IndexOutOfBoundsException.
                Object item = shortcutListAdapter.items.get(shortcutViewHolder.getBindingAdapterPosition());
                Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                listener.invoke(item);
                return;
            default:
                ViewGroup viewGroup = (ViewGroup) firstValue;
                Ref.ObjectRef viewRef = (Ref.ObjectRef) secondValue;
                // A null token removes every pending callback and message on the shared main
                // handler, not only those posted for this view.
                MainHandlerHolder.mainHandler.removeCallbacksAndMessages((Object) null);
                // Detaching the click listener before the fade keeps a repeated tap from starting
                // it again.
                viewGroup.setOnClickListener((View.OnClickListener) null);
                View animatedView = (View) viewRef.element;
                // Fades to fully transparent over 300 ms; the ViewActionRunnable with code 1 runs
                // only after the animation ends.
                animatedView.animate().alpha(0.0f).setDuration(300).withEndAction(new ViewActionRunnable(animatedView, 1));
                return;
        }
    }
}
