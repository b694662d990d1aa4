/*
 * Runs one of several actions on the slider-views edit activity as a Kotlin no-argument function
 * returning Unit, with the action chosen by an integer code fixed at construction. Codes 0 to 3
 * finish the activity, restart it, record the don't-ask flag for the expert-too-long prompt, or
 * show an already-added warning. Any other code wipes this widget instance's stored settings and
 * then restarts. The activity's tinyDB must be set before code 2 or the default branch runs.
 */
package app.ui;

import android.os.Handler;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;

import app.storage.TinyDB;
import app.util.ContextUtilsKt;
import android.support.v4.media.session.ContextUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTask implements Function0 {

    /**
     * Selects the branch in invoke(); any value outside 0 to 3, negatives included, falls to the
     * reset branch.
     */
    public final int actionId;
    public final ActivityAdvancedSliderEditViews views;

    public ActionTask(ActivityAdvancedSliderEditViews views, int actionId) {
        this.actionId = actionId;
        this.views = views;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                int i = ActivityAdvancedSliderEditViews.FLAG_NONE;
                this.views.finish();
                break;
            case 1:
                int i2 = ActivityAdvancedSliderEditViews.FLAG_NONE;
                ActivityAdvancedSliderEditViews activity = this.views;
                // restart() runs first and layoutChanged is cleared only afterwards, the same
                // pairing the reset branch ends with.
                activity.restart();
                activity.layoutChanged = false;
                break;
            case 2:
                TinyDB db = this.views.tinyDB;
                // tinyDB behaves as a late-initialised property: if it is unset, the Kotlin helper
                // throws UninitializedPropertyAccessException, and the throw null only ends the
                // branch for Java's flow analysis.
                if (db != null) {
                    db.putBoolean("expertTooLongDontAsk", true);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(
                            "tinyDB");
                    throw null;
                }
                break;
            case 3:
                int i3 = ActivityAdvancedSliderEditViews.FLAG_NONE;
                Handler mainHandler = MainHandlerHolder.mainHandler;
                ActivityAdvancedSliderEditViews activity4 = this.views;
                String message = activity4.getString(
                        R.string.advanced_slider_overlay_expert_add_already_added);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                ContextUtils.showMessage(activity4, message, R.drawable.ic_baseline_warning_24, MessageType.NONE);
                break;
            default:
                int i4 = ActivityAdvancedSliderEditViews.FLAG_NONE;
                // Each base name below is combined with this suffix by instanceKey, so only the
                // keys derived for this widget instance are removed.
                int widgetInstanceId =
                        ContextUtilsKt.getPreferenceKeySuffix(this.views);
                String[] preferenceKeys = new String[]{
                        "expertModeSaved",
                        "advanced_slider_distance_from_edge",
                        "appsMenuMode",
                        "appsMenuNumColumns",
                        "appsMenuNumRows",
                        "appsMenuScaleFactor",
                        "volumeMenuScaleFactor",
                        "brightnessMenuScaleFactor",
                        "settingsMenuScaleFactor",
                        "removeSettingsMenu",
                        "overlayMenusList"
                };
                // Drop the settings stored for this instance, then rebuild the views.
                for (int index = 0; index < preferenceKeys.length; index++) {
                    String baseKey = preferenceKeys[index];
                    ActivityAdvancedSliderEditViews activity5 = this.views;
                    TinyDB prefs = activity5.tinyDB;
                    if (prefs != null) {
                        String instanceSpecificKey =
                                ContextUtils.instanceKey(baseKey, widgetInstanceId);
                        // Removal goes through the static TinyDB.preferences with one edit per
                        // key; apply() updates memory at once and writes to disk in the
                        // background, so restart() below already sees the keys gone.
                        TinyDB.preferences.edit().remove(instanceSpecificKey).apply();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                        throw null;
                    }
                }
                ActivityAdvancedSliderEditViews activity6 = this.views;
                activity6.restart();
                activity6.layoutChanged = false;
                break;
        }
        return Unit.INSTANCE;
    }
}
