package com.oblavel.easyslider;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.util.ContextUtilsKt;

/**
 * The expert-mode layout editor: edits the advanced slider's menus for one orientation (intent
 * extra "orientation", "portrait" or "landscape") and saves them as that orientation's layout.
 */
public final class ActivityAdvancedSliderEditViews extends AppCompatActivity {

    /** A flag value meaning "nothing set"; callers only read it. */
    public static final int FLAG_NONE = 0;

    /**
     * True when an expert layout is saved for the current orientation: its distance from the edge
     * is then the layout's own, so the settings screen shows a dummy in place of the global one.
     */
    public static boolean isEdgeDistanceHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("expertModeSaved" + ContextUtilsKt.getPreferenceKeySuffix(context), false);
    }
}
