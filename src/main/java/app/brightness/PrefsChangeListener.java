/*
 * Keeps an AdvancedSliderOverlay in step with shared preferences: each changed key updates the
 * slider's fields, then reloads its menus or rebuilds its layout. The constructor stores the
 * slider, the context and the overlay list used by every later callback. Menu list and icon style
 * keys reload the menus with a fresh menu order, and app list keys replace an existing apps menu.
 * The other recognised keys set the settings-menu flag, the hold duration or the dim background;
 * keys matched by no branch are ignored.
 */
package app.brightness;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import app.util.ContextUtilsKt;
import app.storage.TinyDB;
import app.text.StringUtils;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

import java.util.ArrayList;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public PrefsChangeListener(AdvancedSliderOverlay slider, ContextWrapper context, ArrayList overlayList) {
        this.slider = slider;
        this.context = context;
        this.overlayList = overlayList;
    }

    /**
     * Callback method to be invoked when a shared preference is changed.
     *
     * @param sharedPreferences The {@link SharedPreferences} that received the change.
     * @param key               The key of the preference that was changed, added, or
     *                          removed.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AdvancedSliderOverlay slider = this.slider;
        ContextWrapper context = this.context;
        ArrayList overlayList = this.overlayList;

        // The per-instance menu lists for instances 1 and 2 count only while expertModeSaved is
        // true; the plain overlayMenusList and menuIconStyle keys always count.
        if (StringUtils.matches(key, "overlayMenusList") || TinyDB.preferences.getBoolean("expertModeSaved", false) && (StringUtils.matches(key, android.support.v4.media.session.ContextUtils.instanceKey("overlayMenusList", 1)) || StringUtils.matches(key, android.support.v4.media.session.ContextUtils.instanceKey("overlayMenusList", 2))) || StringUtils.matches(key, "menuIconStyle")) {
            int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
            slider.menuOrder = ContextUtilsKt.filterAvailableMenus(context, overlayList);
            IconShape[] shapes = IconShape.values();
            boolean hasLayout = slider.layout != null;
            // The stored style must be 0 to 4, as it indexes IconShape.values() directly;
            // menuStyle is static, so it is shared by every AdvancedSliderOverlay.
            AdvancedSliderOverlay.menuStyle = shapes[TinyDB.preferences.getInt("menuIconStyle", 0)];
            slider.reloadMenus(hasLayout);
        } else if (!StringUtils.matches(key, "appsList") && !StringUtils.matches(key, "iconPack") && !StringUtils.matches(key, "appsMenuMode")) {
            if (StringUtils.matches(key, "removeSettingsMenu")) {
                int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                slider.settingsMenuRemoved = (Boolean) ContextUtilsKt.getPreference(context, "removeSettingsMenu", Boolean.FALSE);
                slider.reloadMenus(slider.layout != null);
            } else {
                int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                // The expert key for the current orientation, saved or removed: the settings button,
                // the menus and the apps grid are read anew from the layout now stored.
                if (StringUtils.matches(key, android.support.v4.media.session.ContextUtils.instanceKey("expertModeSaved", ContextUtilsKt.getPreferenceKeySuffix(context)))) {
                    slider.settingsMenuRemoved = (Boolean) ContextUtilsKt.getPreference(context, "removeSettingsMenu", Boolean.FALSE);
                    slider.menuOrder = ContextUtilsKt.filterAvailableMenus(context, overlayList);
                    // The old apps menu is released and dropped, and no replacement is created
                    // here.
                    if (slider.appsMenu != null) {
                        slider.appsMenu.release();
                        slider.appsMenu = null;
                    }
                    slider.reloadMenus(slider.layout != null);
                } else if (StringUtils.matches(key, "advanced_slider_action_hold_duration")) {
                    // A stored value that is not a whole number makes parseLong throw.
                    long longValue = Long.parseLong(TinyDB.preferences.getString("advanced_slider_action_hold_duration", "150"));
                    slider.holdDurationMs = longValue;
                } else if (StringUtils.matches(key, "advanced_slider_dim_bg")) {
                    slider.dimBackground = TinyDB.preferences.getBoolean("advanced_slider_dim_bg", true);
                    // The layout is rebuilt only if one was already built; otherwise only the
                    // field changes.
                    if (slider.layout != null) {
                        slider.buildLayout();
                    }
                }
            }
        } else {
            RecentsMenuController appsMenu = slider.appsMenu;
            // For appsList, iconPack or appsMenuMode, a new controller replaces the old one only
            // when an apps menu already exists, and the old one is released first.
            if (appsMenu != null) {
                appsMenu.release();
                slider.appsMenu = new RecentsMenuController(slider.contextWrapper, slider.context, false);
                if (slider.layout != null) {
                    slider.buildLayout();
                }
            }
        }

    }

    public final AdvancedSliderOverlay slider;
    public final ContextWrapper context;
    public final ArrayList overlayList;
}
