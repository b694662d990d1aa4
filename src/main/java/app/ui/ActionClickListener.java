/*
 * Handles a click in the advanced slider editor by vibrating and opening a confirmation dialog
 * centred on the screen. Type 0 asks whether to discard unsaved changes, and does so only when the
 * activity reports unsaved changes. Any other type asks whether to restore defaults. The confirm
 * button runs an ActionTask on the activity, with 1 for discard and 4 for restore, and the
 * remaining listeners are NoOpListener instances.
 */
package app.ui;

import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import app.ui.util.ViewUtils;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the dialog: 0 gives the discard-changes prompt and any other value gives the
     * restore-defaults prompt.
     */
    public final int type;

    public final ActivityAdvancedSliderEditViews activity;

    /**
     * Used only to read display metrics, which give the centre point for the dialog.
     */
    public final ViewGroup container;

    public ActionClickListener(ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews, ViewGroup viewGroup, int type) {
        this.type = type;
        this.activity = activityAdvancedSliderEditViews;
        this.container = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews = this.activity;
                // With no unsaved changes, a type 0 click does nothing: no vibration and no
                // dialog.
                if (activityAdvancedSliderEditViews.hasUnsavedChanges) {
                    Vibrator vibrator = AppGlobals.vibrator;
                    ViewUtils.vibrate(activityAdvancedSliderEditViews, 2);
                    // Half the display width and height give the centre, e.g. 1080 x 2400 pixels
                    // yields (540, 1200). Only confirming runs ActionTask 1; cancel and the other
                    // callback are no-ops.
                    android.support.v4.media.session.ContextUtils.showDialog(activityAdvancedSliderEditViews, activityAdvancedSliderEditViews, this.container.getResources().getDisplayMetrics().widthPixels / 2, this.container.getResources().getDisplayMetrics().heightPixels / 2, R.string.advanced_slider_overlay_expert_discard_changes_title, R.string.advanced_slider_overlay_expert_discard_changes_body, R.string.discard, R.string.cancel, null, new app.ui.ActionTask(activityAdvancedSliderEditViews, 1), new app.ui.NoOpListener(), new app.ui.NoOpListener(), null);
                    return;
                }
                return;
            default:
                int flagNone = ActivityAdvancedSliderEditViews.FLAG_NONE;
                Vibrator vibrator2 = AppGlobals.vibrator;
                ViewUtils.vibrate(this.activity, 2);
                // Same layout as the discard dialog, but the confirm button runs ActionTask 4 on
                // the activity.
                android.support.v4.media.session.ContextUtils.showDialog(this.activity, this.activity, this.container.getResources().getDisplayMetrics().widthPixels / 2, this.container.getResources().getDisplayMetrics().heightPixels / 2, R.string.advanced_slider_overlay_expert_restore_defaults_title, R.string.advanced_slider_overlay_expert_restore_defaults_body, R.string.restore_defaults, R.string.cancel, null, new app.ui.ActionTask(this.activity, 4), new app.ui.NoOpListener(), new app.ui.NoOpListener(), null);
                return;
        }
    }
}
