/*
 * Handles a tap on one of two menu entries in the advanced slider editor, with the entry chosen by
 * mode. When enabled is true, both modes only run the stored callback. When it is false, mode 0
 * opens the apps-modification menu. Any other mode tries to add the settings menu to the overlay
 * layout and goes ahead only when fitMenuOnScreen returns 0.
 */
package app.ui;

import android.view.View;

import app.brightness.AdvancedSliderOverlay;
import app.menu.MenuOption;
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import kotlin.jvm.internal.Intrinsics;

public final class AdvancedMenuClickListener implements View.OnClickListener {

    public final int mode;

    public final boolean enabled;

    public final ActionTask callback;

    public final ActivityAdvancedSliderEditViews editViews;

    public AdvancedMenuClickListener(boolean enabled, ActionTask callback, ActivityAdvancedSliderEditViews editViews, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.callback = callback;
        this.editViews = editViews;
    }

    @Override
    public final void onClick(View v) {
        ActivityAdvancedSliderEditViews editViews = this.editViews;
        ActionTask callback = this.callback;
        boolean enabled = this.enabled;
        // Mode 0 and every other value share the same enabled branch; only the disabled branch
        // differs.
        switch (mode) {
            case 0:
                int flags = ActivityAdvancedSliderEditViews.FLAG_NONE;
                if (enabled) {
                    callback.invoke();
                } else {
                    editViews.showModifyAppsMenu();
                }
                break;
            default:
                flags = ActivityAdvancedSliderEditViews.FLAG_NONE;
                if (enabled) {
                    callback.invoke();
                } else {
                    MenuOption option = MenuOption.SETTINGS;
                    // A return of 0 means there is room for the settings menu; any other value
                    // leaves the layout and flags untouched.
                    boolean adjusted = editViews.fitMenuOnScreen(option) == 0;
                    if (adjusted) {
                        // Records that the editor's layout now differs, set only once the menu has
                        // fitted.
                        editViews.layoutChanged = true;
                        AdvancedSliderOverlay overlay = editViews.advancedMenus;
                        if (overlay == null) {
                            // Throws if advancedMenus was never initialised, before any overlay
                            // state changes; the throw that follows is unreachable.
                            Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                            throw null;
                        }

                        // Marks the settings menu as no longer removed before the menus are shown,
                        // the options menu hidden and the warning given, in that order.
                        overlay.settingsMenuRemoved = false;
                        editViews.showAdvancedMenus();
                        editViews.hideOptionsMenu();
                        editViews.showLongMenuWarning(option);
                    }

                }
                break;
        }
    }
}
