package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.TinyDB;
import app.util.ContextUtilsKt;
import com.oblavel.easyslider.FragmentAdvancedSliderSettings;
import com.oblavel.easyslider.R;

/**
 * One click listener for three roles, chosen by kind. first and second must be the types cast for
 * that kind.
 */
public final class ClickActionHandler implements View.OnClickListener {
    public final int kind;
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
                // Hiding the view and dropping its listener makes this a one-time action.
                textView.setOnClickListener((View.OnClickListener) null);
                textView.setVisibility(8);
                TinyDB tinyDB = fragmentAdvancedSliderSettings.tinyDB;
                if (tinyDB == null) {
                    // A missing tinyDB ends in an exception, because throw null raises
                    // NullPointerException.
                    s3.g_2.i("tinyDB");
                    throw null;
                }
                tinyDB.putBoolean("advanced_slider_enabled", true);
                Handler mainHandler = MainHandlerHolder.mainHandler;
                i.m_2 activity = fragmentAdvancedSliderSettings.J();
                String message = fragmentAdvancedSliderSettings.K().getString(R.string.advanced_slider_enabled, fragmentAdvancedSliderSettings.K().getString(R.string.advanced_slider_other_settings_header));
                s3.g_2.d(message, "getString(...)");
                ContextUtilsKt.showMessage(activity, message, StatusLevel.INFO);
                return;
            case 1:
                ShortcutListAdapter shortcutListAdapter = (ShortcutListAdapter) firstValue;
                ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) secondValue;
                ItemSelector listener = shortcutListAdapter.listener;
                // The item is taken from items by shortcutViewHolder.c() when the click happens.
                Object item = shortcutListAdapter.items.get(shortcutViewHolder.c());
                s3.g_2.d(item, "get(...)");
                listener.onItemClicked(item);
                return;
            default:
                ViewGroup viewGroup = (ViewGroup) firstValue;
                s3.k_2 viewRef = (s3.k_2) secondValue;
                // Pending main-handler work is cancelled and the listener removed before the 300
                // ms fade, so a second click cannot restart it.
                MainHandlerHolder.mainHandler.removeCallbacksAndMessages((Object) null);
                viewGroup.setOnClickListener((View.OnClickListener) null);
                View animatedView = (View) viewRef.a;
                animatedView.animate().alpha(0.0f).setDuration(300).withEndAction(new ViewActionRunnable(animatedView, 1));
                return;
        }
    }
}
