package app.drag;

import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;
import com.oblavel.easyslider.FragmentAdvancedSliderSettings;

import java.util.ArrayList;

import app.menu.SelectedAppsListPlaceholderItem;
import app.menu.SelectedOverlayMenuPlaceholderItem;
import app.storage.TinyDB;

/**
 * Saves a list's new order once the user has dragged one of its rows, then shows the list as
 * saved. Kind 1: the pinned apps of a FragmentAdvancedSliderAppsSettings ("appsList"); kind 2: the
 * overlay menus of a FragmentAdvancedSliderSettings ("overlayMenusList", MenuOption ordinals).
 */
public final class ReorderListener {
    public final int kind;
    public final Object fragment;

    public ReorderListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public void onReorderFinished() {
        if (kind == 1) {
            FragmentAdvancedSliderAppsSettings apps = (FragmentAdvancedSliderAppsSettings) fragment;
            ArrayList<String> entries = new ArrayList<>();
            for (Object item : apps.selectedAppsAdapter.items) {
                entries.add(((SelectedAppsListPlaceholderItem) item).packageName);
            }
            TinyDB.putList("appsList", entries);
            apps.loadSelectedApps();
        } else {
            FragmentAdvancedSliderSettings settings = (FragmentAdvancedSliderSettings) fragment;
            ArrayList<Integer> menus = new ArrayList<>();
            for (Object item : settings.selectedMenusAdapter.items) {
                menus.add(((SelectedOverlayMenuPlaceholderItem) item).option.ordinal());
            }
            TinyDB.putListInt("overlayMenusList", menus);
            settings.updateMenuLists();
        }
    }
}
