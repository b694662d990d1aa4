package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;
import com.oblavel.easyslider.R;

import app.menu.ShortcutsListPlaceholderItem;
import app.ui.util.ViewUtils;

/**
 * Called with the picked shortcut item. Requests a shortcut from that item's activity through the
 * fragment's result launcher.
 */
public final class CreateShortcutListener implements r3.l_2 {
    public final i.h0_2 dialog;

    public final FragmentAdvancedSliderAppsSettings fragment;

    public CreateShortcutListener(i.h0_2 alertDialog, FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings) {
        this.dialog = alertDialog;
        this.fragment = fragmentAdvancedSliderAppsSettings;
    }

    @Override
    public final Object g(Object obj) {
        FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings = this.fragment;
        ShortcutsListPlaceholderItem shortcutsListPlaceholderItem = (ShortcutsListPlaceholderItem) obj;
        s3.g_2.e(shortcutsListPlaceholderItem, "item");
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
        intent.addCategory("android.intent.category.DEFAULT");
        // The explicit component sends the request only to the item's own activity.
        intent.setComponent(new ComponentName(shortcutsListPlaceholderItem.packageName, shortcutsListPlaceholderItem.componentName));
        // The picker closes before launching, so it stays closed even when the launch fails.
        this.dialog.dismiss();
        try {
            d1.o_2 launcher = fragmentAdvancedSliderAppsSettings.activityResultLauncher;
            // With no launcher, nothing is launched and no toast is shown.
            if (launcher != null) {
                launcher.a(intent);
            }
        } catch (Exception e) {
            Vibrator vibrator = AppGlobals.vibrator;
            Context context = fragmentAdvancedSliderAppsSettings.K();
            String string = fragmentAdvancedSliderAppsSettings.K().getString(R.string.error_retrieving_shortcuts);
            s3.g_2.d(string, "getString(...)");
            ViewUtils.showToast(context, string);
        }
        return h3.g_2.c;
    }
}
