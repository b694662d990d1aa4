/*
 * Handles the click that applies the apps-list menu settings chosen on the advanced slider edit
 * screen. It reads the mode and the two seek values, works out how much room the overlay has along
 * its edge and across it, and then either resizes and enables the apps menu or shows a warning.
 * Room along the edge is checked first (parallel error), then room across it (perpendicular
 * error). On success it writes the mode, grid size and scale into the apps-menu controller, adds
 * the apps-list entry to the menu order, and then applies the layout, refreshes and selects that
 * menu.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekLayout;

import app.brightness.AdvancedSliderOverlay;
import app.brightness.RecentsMenuController;
import app.brightness.RecentsMode;
import app.menu.MenuOption;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ApplyOverlayClickListener implements View.OnClickListener {
    public final ActivityAdvancedSliderEditViews activity;
    /**
     * Index into RecentsMode.values(). It is read once for measuring and again when the mode is
     * stored; an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    public final Ref.IntRef modeSelector;
    /**
     * Its value serves as the column count: it sizes an item through measureItemSize and later
     * becomes numColumns. heightSeek likewise feeds measureMenuSize and numRows.
     */
    public final SeekLayout widthSeek;
    public final SeekLayout heightSeek;

    public ApplyOverlayClickListener(ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews,
                                     Ref.IntRef modeHolder,
                                     SeekLayout widthSeek,
                                     SeekLayout heightSeek) {
        this.activity = activityAdvancedSliderEditViews;
        this.modeSelector = modeHolder;
        this.widthSeek = widthSeek;
        this.heightSeek = heightSeek;
    }

    @Override
    public final void onClick(View view) {
        // Entry of the apps list in the menu order
        Integer appsListMenu = 4;
        RecentsMode mode = RecentsMode.values()[this.modeSelector.element];
        int currentValue = this.widthSeek.getCurrentValue();
        int currentValue2 = this.heightSeek.getCurrentValue();
        ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews = this.activity;
        float scale = activityAdvancedSliderEditViews.scale;
        // Bounds are recomputed just before menuViews is read. The loop below takes the first pair
        // whose view is tagged appsList; its Rect is that menu's current extent, or null when no
        // apps list is laid out.
        activityAdvancedSliderEditViews.computeMenuBounds();
        ArrayList menuViews = activityAdvancedSliderEditViews.menuViews;
        Intrinsics.checkNotNull(menuViews);
        Pair menuViewRect = null;
        int size = menuViews.size();
        for (int index = 0; index < size; index++) {
            Pair candidate = (Pair) menuViews.get(index);
            if (Intrinsics.areEqual(((ViewGroup) candidate.getFirst()).getTag(), "appsList")) {
                menuViewRect = candidate;
                break;
            }
        }
        Rect rect;
        if (menuViewRect != null) {
            rect = (Rect) menuViewRect.getSecond();
        } else {
            rect = null;
        }
        boolean z2 = false;
        // When the overlay position is top or bottom, z2 makes the along-edge length screenHeight
        // and the used length layoutHeight; otherwise these are the display width and layoutWidth.
        // The cross-edge length further down takes the other dimension.
        if (Intrinsics.areEqual(OverlayShowingService.overlayPosition, "top") || Intrinsics.areEqual(OverlayShowingService.overlayPosition, "bottom")) {
            z2 = true;
        }
        float f = z2 ? (float) activityAdvancedSliderEditViews.screenHeight : (float) activityAdvancedSliderEditViews.getResources().getDisplayMetrics().widthPixels;
        float f2 = (z2 ? activityAdvancedSliderEditViews.layoutHeight : activityAdvancedSliderEditViews.layoutWidth) + activityAdvancedSliderEditViews.layoutOffset;
        AdvancedSliderOverlay advancedSliderOverlay = activityAdvancedSliderEditViews.advancedMenus;
        if (advancedSliderOverlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
            throw null;
        }
        RecentsMenuController recentsMenuController = advancedSliderOverlay.appsMenu;
        Intrinsics.checkNotNull(recentsMenuController);
        float f3 = recentsMenuController.scaleFactor;
        // The apps list's own extent on the same axis is added back to the free room, because its
        // current space is reused when it is resized; with no rect it counts as 0.
        float height = (float) (rect == null ? 0 : z2 ? rect.bottom - rect.top : rect.right - rect.left);
        AdvancedSliderOverlay advancedSliderOverlay2 = activityAdvancedSliderEditViews.advancedMenus;
        if (advancedSliderOverlay2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
            throw null;
        }
        RecentsMenuController recentsMenuController2 = advancedSliderOverlay2.appsMenu;
        Intrinsics.checkNotNull(recentsMenuController2);
        // Both sizes come from the width-seek value. The scaled size plus 5 is the least room
        // needed, and the unscaled size is the divisor for the largest scale that fits.
        int measureItemSize = recentsMenuController2.measureItemSize(currentValue, scale) + 5;
        AdvancedSliderOverlay advancedSliderOverlay3 = activityAdvancedSliderEditViews.advancedMenus;
        if (advancedSliderOverlay3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
            throw null;
        }
        RecentsMenuController recentsMenuController3 = advancedSliderOverlay3.appsMenu;
        Intrinsics.checkNotNull(recentsMenuController3);
        int unscaledItemSize = recentsMenuController3.measureItemSize(currentValue, 1.0f);
        // Free room along the edge, minus a margin of 5. For example, f = 2000, f2 = 1800 and an
        // existing apps list 150 long give 2000 - (1800 - 150) - 5 = 345.
        float f4 = (f - (f2 - height)) - 5.0f;
        // Reserve extra space when the apps list has no bounds yet
        adjust:
        if (rect == null) {
            AdvancedSliderOverlay advancedSliderOverlay4 = activityAdvancedSliderEditViews.advancedMenus;
            if (advancedSliderOverlay4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                throw null;
            }
            // A new apps list needs room for separators. It takes two gaps when the order is empty
            // but the settings menu is still shown, and one gap when other menus exist. It takes
            // none when the order is empty and the settings menu was removed, because that case
            // falls through both checks.
            if (advancedSliderOverlay4.menuOrder.size() == 0) {
                AdvancedSliderOverlay advancedSliderOverlay5 = activityAdvancedSliderEditViews.advancedMenus;
                if (advancedSliderOverlay5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                    throw null;
                }
                if (!advancedSliderOverlay5.settingsMenuRemoved) {
                    f4 -= (float) (android.support.v4.media.session.ContextUtils.menuSeparatorGap * 2);
                    break adjust;
                }
            }
            AdvancedSliderOverlay advancedSliderOverlay6 = activityAdvancedSliderEditViews.advancedMenus;
            if (advancedSliderOverlay6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                throw null;
            }
            if (advancedSliderOverlay6.menuOrder.size() > 0) {
                f4 -= (float) android.support.v4.media.session.ContextUtils.menuSeparatorGap;
            }
        }
        MessageType messageType = MessageType.NONE;
        // Fails with the parallel warning when the free room is below the scaled item size; 345
        // free against an item of 200 + 5 passes.
        if (f4 >= (float) measureItemSize) {
            // The scale is capped by the controller's current scaleFactor and by how many unscaled
            // item lengths fit. For example, 345 / 100 = 3.45, so a scaleFactor of 1.2 stays at
            // 1.2.
            float min = Math.min(f3, f4 / unscaledItemSize);
            // The cross-edge length is the dimension opposite to f. It is reduced by 5 and then
            // compared with the scaled menu size plus 5.
            int widthPixels = z2 ? activityAdvancedSliderEditViews.getResources().getDisplayMetrics().widthPixels : activityAdvancedSliderEditViews.screenHeight;
            AdvancedSliderOverlay advancedSliderOverlay7 = activityAdvancedSliderEditViews.advancedMenus;
            if (advancedSliderOverlay7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                throw null;
            }
            RecentsMenuController recentsMenuController4 = advancedSliderOverlay7.appsMenu;
            Intrinsics.checkNotNull(recentsMenuController4);
            int measureMenuSize = recentsMenuController4.measureMenuSize(mode, scale, currentValue2) + 5;
            widthPixels -= 5;
            AdvancedSliderOverlay advancedSliderOverlay8 = activityAdvancedSliderEditViews.advancedMenus;
            if (advancedSliderOverlay8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                throw null;
            }
            RecentsMenuController recentsMenuController5 = advancedSliderOverlay8.appsMenu;
            Intrinsics.checkNotNull(recentsMenuController5);
            int measureMenuSize2 = recentsMenuController5.measureMenuSize(mode, 1.0f, currentValue2);
            if (widthPixels >= measureMenuSize) {
                // The final scale must also fit the unscaled menu across the edge. For example,
                // 1075 / 1000 = 1.075 lowers 1.2 to 1.075.
                float min1 = Math.min(min, (float) widthPixels / measureMenuSize2);
                AdvancedSliderOverlay advancedSliderOverlay9 = activityAdvancedSliderEditViews.advancedMenus;
                if (advancedSliderOverlay9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                    throw null;
                }
                RecentsMenuController recentsMenuController6 = advancedSliderOverlay9.appsMenu;
                Intrinsics.checkNotNull(recentsMenuController6);
                recentsMenuController6.updateDimensions(min1);
                activityAdvancedSliderEditViews.layoutChanged = true;
                AdvancedSliderOverlay advancedSliderOverlay10 = activityAdvancedSliderEditViews.advancedMenus;
                if (advancedSliderOverlay10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                    throw null;
                }
                ArrayList menuOrder = advancedSliderOverlay10.menuOrder;
                // contains compares boxed Integers with equals, so the apps-list entry 4 is
                // appended only once across repeated applies.
                if (!menuOrder.contains(appsListMenu)) {
                    menuOrder.add(appsListMenu);
                }
                AdvancedSliderOverlay advancedSliderOverlay11 = activityAdvancedSliderEditViews.advancedMenus;
                if (advancedSliderOverlay11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                    throw null;
                }
                RecentsMenuController recentsMenuController7 = advancedSliderOverlay11.appsMenu;
                Intrinsics.checkNotNull(recentsMenuController7);
                RecentsMode recentsMode2 = RecentsMode.values()[this.modeSelector.element];
                Intrinsics.checkNotNullParameter(recentsMode2, "mode");
                recentsMenuController7.menuMode = recentsMode2;
                AdvancedSliderOverlay advancedSliderOverlay12 = activityAdvancedSliderEditViews.advancedMenus;
                if (advancedSliderOverlay12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("advancedMenus");
                    throw null;
                }
                RecentsMenuController recentsMenuController8 = advancedSliderOverlay12.appsMenu;
                Intrinsics.checkNotNull(recentsMenuController8);
                int currentValue3 = this.widthSeek.getCurrentValue();
                int currentValue4 = this.heightSeek.getCurrentValue();
                recentsMenuController8.numColumns = currentValue3;
                recentsMenuController8.numRows = currentValue4;
                // itemsPerPage is kept as columns times rows, so 4 columns by 2 rows give 8.
                // Placeholders are reloaded only when placeholderMode is on.
                recentsMenuController8.itemsPerPage = currentValue3 * currentValue4;
                if (recentsMenuController8.placeholderMode) {
                    recentsMenuController8.reloadPlaceholders();
                }
                // Layout, refresh and selection run only after the controller holds its new scale,
                // mode and grid, so they see the updated values.
                activityAdvancedSliderEditViews.applyMenuLayout();
                activityAdvancedSliderEditViews.refreshMenus();
                activityAdvancedSliderEditViews.selectMenu(MenuOption.APPS_LIST);
                return;
            }
            // Reached when an item fits along the edge but the whole menu does not fit across it;
            // nothing on the controller or in the menu order has changed yet.
            String string = activityAdvancedSliderEditViews.getString(R.string.advanced_slider_overlay_apps_error_not_fit_perpendicular);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            android.support.v4.media.session.ContextUtils.showMessage(activityAdvancedSliderEditViews, string, R.drawable.ic_baseline_warning_24, messageType);
            return;
        }
        // The free room along the edge is too small for even one scaled item. As in the other
        // failure, only a warning is shown, using MessageType.NONE.
        String string = activityAdvancedSliderEditViews.getString(R.string.advanced_slider_overlay_apps_error_not_fit_parallel);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        android.support.v4.media.session.ContextUtils.showMessage(activityAdvancedSliderEditViews, string, R.drawable.ic_baseline_warning_24, messageType);
    }
}
