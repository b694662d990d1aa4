/*
 * Handles the clicks on the advanced-slider edit screen, with k choosing among help, showing or
 * hiding menus, removing a menu, going back and saving. Every branch works on the one activity
 * passed in, reading and writing its public state (tinyDB, advancedMenus, layoutChanged,
 * selectedMenuType) and calling its menu methods. Removing a menu only edits the in-memory
 * AdvancedSliderOverlay and sets layoutChanged. The save branch writes that state to preferences
 * and then clears the flag.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.brightness.AdvancedSliderOverlay;
import app.brightness.BaseSlider;
import app.brightness.RecentsMenuController;
import app.brightness.SettingsMenuSlider;
import app.menu.MenuOption;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;

import app.storage.TinyDB;

import app.layout.MenuViewRect;

import app.util.ContextUtilsKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class EditViewsClickListener implements View.OnClickListener {
    // Selects which button action this listener runs.
    public final int k;
    public final ActivityAdvancedSliderEditViews target;

    public EditViewsClickListener(ActivityAdvancedSliderEditViews target, int k) {
        this.k = k;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ActivityAdvancedSliderEditViews editViews = target;
        switch (k) {
            case 0: {
                // tinyDB is a late-initialised property: a click before it is assigned throws
                // instead of going on.
                if (editViews.tinyDB == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                    throw null;
                }
                // First tap only: records that the help was read and returns the help button to
                // its resting look; later taps go straight to the dialog.
                if (!TinyDB.preferences.getBoolean("expertHelpRead", false)) {
                    TinyDB tinyDB = editViews.tinyDB;
                    if (tinyDB == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                        throw null;
                    }
                    tinyDB.putBoolean("expertHelpRead", true);
                    ValueAnimator pulseAnimator = editViews.helpPulseAnimator;
                    if (pulseAnimator != null) {
                        pulseAnimator.cancel();
                    }

                    View helpButton = editViews.helpButton;
                    Intrinsics.checkNotNull(helpButton);
                    ViewGroup.LayoutParams layoutParams = helpButton.getLayoutParams();
                    // Makes the help button a square of buttonSize on both sides; passing the same
                    // LayoutParams back through setLayoutParams makes the new size take effect.
                    layoutParams.height = layoutParams.width = editViews.buttonSize;
                    helpButton = editViews.helpButton;
                    Intrinsics.checkNotNull(helpButton);
                    helpButton.setLayoutParams(layoutParams);
                    ShapeDrawable helpDrawable = editViews.helpButtonDrawable;
                    if (helpDrawable != null) {
                        Paint paint = helpDrawable.getPaint();
                        if (paint != null) {
                            paint.setColor(androidx.core.content.ContextCompat.getColor(editViews, R.color.gray));
                        }
                    }

                    // invalidateSelf redraws the drawable so the new gray paint shows.
                    Drawable drawable = editViews.helpButtonDrawable;
                    if (drawable != null) {
                        drawable.invalidateSelf();
                    }
                }
                // Shown on every tap, first or not, anchored at half the screen width and height,
                // e.g. 540 and 1170 on a 1080×2340 display.
                android.support.v4.media.session.ContextUtils.showDialog(editViews, editViews,
                        editViews.getResources().getDisplayMetrics().widthPixels / 2,
                        editViews.getResources().getDisplayMetrics().heightPixels / 2,
                        R.string.advanced_slider_overlay_expert_help_title,
                        R.string.advanced_slider_overlay_expert_help_body, null, R.string.close, null, null, null,
                        null, null);
                return;
            }

            case 1: {
                int flag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                editViews.hideModifyAppsMenu();
                return;
            }

            case 2: {
                int flag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                editViews.hideOptionsMenu();
                return;
            }

            case 3: {
                int flag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                editViews.showModifyAppsMenu();
                return;
            }

            case 4: {
                editViews.layoutChanged = true;
                // Removes the menu chosen in the options menu from the edited layout; nothing
                // reaches preferences until the save branch runs.
                MenuOption selected = editViews.selectedMenuType;
                // The settings menu is dropped through its own flag, which save writes as
                // removeSettingsMenu, instead of being taken out of menuOrder.
                if (selected == MenuOption.SETTINGS) {
                    AdvancedSliderOverlay menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    menus.settingsMenuRemoved = true;
                } else {
                    AdvancedSliderOverlay menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    ArrayList menuOrder = menus.menuOrder;
                    Intrinsics.checkNotNull(selected);
                    // Boxing the ordinal makes this List.remove(Object), deleting the first entry
                    // equal to that ordinal; a plain int would remove by index instead. If the
                    // ordinal is absent, the list is left unchanged.
                    menuOrder.remove(Integer.valueOf(selected.ordinal()));
                }

                // Rebuilds the menus from the updated state, then closes the options menu.
                editViews.showAdvancedMenus();
                editViews.hideOptionsMenu();
                return;
            }

            case 5: {
                int flag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                editViews.hideOptionsMenu();
                return;
            }

            case 6: {
                int flag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                // finish() runs only when dismissOrConfirmDiscard returns false; when it returns
                // true the screen stays open.
                if (!editViews.dismissOrConfirmDiscard()) {
                    editViews.finish();
                }
                return;
            }

            default: {
                // Save: with no changes it only shows an info message; with changes it writes
                // every value, then clears layoutChanged.
                boolean changed = editViews.layoutChanged;
                MessageType messageType = MessageType.NONE;
                if (changed) {
                    int flag = ActivityAdvancedSliderEditViews.FLAG_NONE;
                    // expertModeSaved is stored as false before the writes and as true only after
                    // the last one, so if a write throws part way the stored flag stays false.
                    ContextUtilsKt.putPref(editViews, "expertModeSaved", Boolean.FALSE);
                    // Converts layoutOffset from pixels to dp by dividing by densityDpi/160 and
                    // truncating; e.g. 150 px at 480 dpi gives 150 / 3 = 50, stored as the string
                    // "50".
                    ContextUtilsKt.putPref(editViews, "advanced_slider_distance_from_edge",
                            String.valueOf((int) (editViews.layoutOffset
                            / ((float) editViews.getResources().getDisplayMetrics().densityDpi / 160))));
                    AdvancedSliderOverlay menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    // Each sub-menu may be null, and then its keys are left as they already were
                    // in preferences.
                    RecentsMenuController appsMenu = menus.appsMenu;
                    if (appsMenu != null) {
                        ContextUtilsKt.putPref(editViews, "appsMenuScaleFactor", appsMenu.scaleFactor);
                        ContextUtilsKt.putPref(editViews, "appsMenuMode", appsMenu.menuMode.ordinal());
                        // Columns and rows come from a freshly computed grid size rather than from
                        // stored fields.
                        MenuViewRect gridSize = appsMenu.createGridSize();
                        ContextUtilsKt.putPref(editViews, "appsMenuNumColumns", gridSize.columns);
                        ContextUtilsKt.putPref(editViews, "appsMenuNumRows", gridSize.rows);
                    }

                    // advancedMenus is read again and checked again before each use.
                    menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    BaseSlider volumeSlider = menus.volumeSlider;
                    if (volumeSlider != null) {
                        ContextUtilsKt.putPref(editViews, "volumeMenuScaleFactor", volumeSlider.scale);
                    }

                    menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    BaseSlider brightnessSlider = menus.brightnessSlider;
                    if (brightnessSlider != null) {
                        ContextUtilsKt.putPref(editViews, "brightnessMenuScaleFactor", brightnessSlider.scale);
                    }

                    menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    SettingsMenuSlider settingsMenu = menus.settingsMenu;
                    if (settingsMenu != null) {
                        ContextUtilsKt.putPref(editViews, "settingsMenuScaleFactor", settingsMenu.scale);
                    }

                    menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    ContextUtilsKt.putPref(editViews, "removeSettingsMenu", menus.settingsMenuRemoved);
                    menus = editViews.advancedMenus;
                    if (menus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                        throw null;
                    }
                    // menuOrder is written as a list holding the menu ordinals that are left after
                    // any removals.
                    ContextUtilsKt.putList(editViews, menus.menuOrder);
                    ContextUtilsKt.putPref(editViews, "expertModeSaved", Boolean.TRUE);
                    // Clearing the flag means a second save with no edits shows the no-change
                    // message instead.
                    editViews.layoutChanged = false;
                    String message = editViews.getString(R.string.advanced_slider_overlay_expert_saved);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    android.support.v4.media.session.ContextUtils.showMessage(editViews, message, R.drawable.ic_baseline_check_circle_24, messageType);
                } else {
                    String message = editViews.getString(R.string.advanced_slider_overlay_expert_save_no_change);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    android.support.v4.media.session.ContextUtils.showMessage(editViews, message, R.drawable.ic_baseline_info_24, messageType);
                }
                return;
            }
        }
    }
}
