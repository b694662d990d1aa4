/*
 * When a shortcut-list entry is picked, this builds an explicit CREATE_SHORTCUT intent aimed at
 * that entry's package and component. It closes the picker dialog and hands the intent to the
 * fragment's activity-result launcher, so any result goes back through that launcher. If the
 * launch throws, a toast with the shortcut-retrieval error text is shown instead. It returns
 * Kotlin's Unit so it can stand in as a one-argument Kotlin function.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;
import com.oblavel.easyslider.R;

import app.menu.ShortcutsListPlaceholderItem;
import app.ui.util.ViewUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CreateShortcutListener implements Function1 {
    public final AppCompatDialog dialog;

    public final FragmentAdvancedSliderAppsSettings fragment;

    public CreateShortcutListener(AppCompatDialog alertDialog, FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings) {
        this.dialog = alertDialog;
        this.fragment = fragmentAdvancedSliderAppsSettings;
    }

    @Override
    public final Object invoke(Object obj) {
        FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings = this.fragment;
        ShortcutsListPlaceholderItem shortcutsListPlaceholderItem = (ShortcutsListPlaceholderItem) obj;
        Intrinsics.checkNotNullParameter(shortcutsListPlaceholderItem, "item");
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
        intent.addCategory("android.intent.category.DEFAULT");
        // Setting the component makes the intent explicit, so only that app's shortcut activity is
        // started.
        intent.setComponent(new ComponentName(shortcutsListPlaceholderItem.packageName, shortcutsListPlaceholderItem.componentName));
        // The dialog is dismissed before the launch, so it closes whether the launch succeeds,
        // throws, or is skipped.
        this.dialog.dismiss();
        try {
            ActivityResultLauncher launcher = fragmentAdvancedSliderAppsSettings.activityResultLauncher;
            // With no launcher set, nothing is launched and no error is shown.
            if (launcher != null) {
                launcher.launch(intent);
            }
        } catch (Exception e) {
            Vibrator vibrator = AppGlobals.vibrator;
            // Both the context and the message come from requireContext, which needs the fragment
            // to still be attached when the launch fails.
            Context context = fragmentAdvancedSliderAppsSettings.requireContext();
            String message = fragmentAdvancedSliderAppsSettings.requireContext().getString(R.string.error_retrieving_shortcuts);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            ViewUtils.showToast(context, message);
        }
        return Unit.INSTANCE;
    }
}
