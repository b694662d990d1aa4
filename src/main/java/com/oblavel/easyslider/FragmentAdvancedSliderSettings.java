/*
 * Runs the advanced slider settings screen. It has a list of selected overlay menus that can be
 * reordered by dragging, a dialog for choosing those menus, a dialog for choosing the menu icon
 * style, a switch with a confirmation dialog, and a button that opens the orientation chooser.
 * onCreate creates the TinyDB and a first filtered menu list. onCreateView inflates the layout,
 * keeps it in rootView, and connects adapters and click listeners. onResume refreshes the info
 * text, the switch and the menu list through updateMenuLists. onClick dispatches on the clicked
 * view id, and onDestroyView detaches every RecyclerView from its adapter. prefMenusList holds
 * menu option ordinals and is shared by updateMenuLists and the menus dialog.
 */
package com.oblavel.easyslider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.text.HtmlCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;

import app.brightness.IconShape;

import java.util.ArrayList;

import app.drag.ReorderListener;

import app.menu.AppsListPlaceholderItem;
import app.menu.MenuOption;
import app.menu.OverlayMenuPlaceholderItem;
import app.menu.SelectedOverlayMenuPlaceholderItem;

import app.storage.TinyDB;

import app.ui.ClickActionHandler;
import app.ui.DialogCancelListener;
import app.ui.DialogShowListener;
import app.ui.MenuItemsAdapter;
import app.ui.MenuListAdapter;
import app.ui.RadioItemAdapter;
import app.ui.ShortcutTouchCallback;
import app.ui.StatusLevel;
import app.ui.SwitchDialogListener;

import app.util.ContextUtilsKt;

/**
 * Fragment with the advanced slider settings
 */
public final class FragmentAdvancedSliderSettings extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreate from the application context. onClick writes "removeSettingsMenu"
     * through it, while most reads go through the static TinyDB.preferences.
     */
    public TinyDB tinyDB;

    /**
     * Menu option ordinals, each an index into MenuOption.values(). It starts as the filtered
     * candidates 2, 4 and 3, and is replaced by the stored "overlayMenusList" when the menus
     * dialog opens and that key exists.
     */
    public ArrayList prefMenusList;
    public MenuListAdapter advancedMenusAdapter;
    /**
     * Adapter of the on-screen list of selected menus. It is created in onCreateView, filled by
     * updateMenuLists and set to null in onDestroyView.
     */
    public MenuItemsAdapter selectedMenusAdapter;
    /**
     * The RecyclerViews inside the two dialogs are only assigned once their dialog has been
     * opened, which is why onDestroyView null-checks them.
     */
    public RecyclerView advancedMenuList;
    public RecyclerView selectedMenusList;
    public RecyclerView iconStyleList;
    public RadioItemAdapter iconStyleAdapter;

    /**
     * The inflated layout, saved so that onResume and updateMenuLists can look up views after
     * onCreateView has run.
     */
    public View rootView;

    public FragmentAdvancedSliderSettings() {
        // Required empty public constructor
    }

    @Override
    public final void onResume() {
        super.onResume();
        requireActivity().setTitle(R.string.advanced_slider_overlay_settings_header);
        if (rootView != null) {
            TextView txtInfoExpertModeUsed = rootView.findViewById(R.id.txtInfoExpertModeUsed);
            // The notice is shown when getExpertModeSliders returns any entries and hidden when it
            // returns none.
            if (txtInfoExpertModeUsed != null)
                txtInfoExpertModeUsed.setVisibility(
                        !ContextUtilsKt.getExpertModeSliders(requireContext()).isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (rootView != null) {
            SwitchCompat swRemoveSettingsMenu = rootView.findViewById(R.id.swRemoveSettingsMenu);
            if (swRemoveSettingsMenu != null) {
                // The switch state follows the stored "removeSettingsMenu" flag, which counts as
                // false when unset. The click listener is attached again on every resume.
                swRemoveSettingsMenu.setChecked((Boolean) ContextUtilsKt.getPreference(requireContext(), "removeSettingsMenu", Boolean.FALSE));
                swRemoveSettingsMenu.setOnClickListener(this);
            }
        }//rootView!=null

        // Unlike the blocks above, this call is not guarded: it needs rootView and
        // selectedMenusAdapter, which onCreateView sets.
        updateMenuLists();
    }

    // update UI with current overlay menus (selected and for advanced slider preferences)
    public final void updateMenuLists() {
        // Filters the candidate ordinals 2, 4 and 3 for availability. If none of the three
        // remains, the empty-list notice below is shown.
        ArrayList menus = CollectionsKt.arrayListOf(new Integer[]{2, 4, 3});
        prefMenusList = ContextUtilsKt.filterAvailableMenus(requireContext(), menus);

        TextView infoAdvancedMenusOverlay = rootView.findViewById(R.id.txtInfoNoMenus);
        if (prefMenusList.size() == 0) {
            infoAdvancedMenusOverlay.setVisibility(View.VISIBLE);
        } else {
            infoAdvancedMenusOverlay.setVisibility(View.GONE);
        }

        // show selected menus for advanced slider
        {
            ArrayList selected = new ArrayList<>();
            MenuOption[] menuOption = MenuOption.values();

            for (int i = 0; i < prefMenusList.size(); i++) {
                String name = String.valueOf(i);
                // Each entry is an ordinal into MenuOption.values(), and the item's name is its
                // position in the list. A filtered result of [2, 4] yields item "0" for option 2
                // and item "1" for option 4.
                int pos = ((Number) prefMenusList.get(i)).intValue();
                selected.add(new SelectedOverlayMenuPlaceholderItem(name, menuOption[pos]));
            }//for

            // When there are no items, the adapter keeps its previous contents and only the list
            // is hidden.
            if (selected.size() > 0) {
                MenuItemsAdapter selectedMenusAdapter = this.selectedMenusAdapter;
                assert selectedMenusAdapter != null;
                selectedMenusAdapter.items = selected;
                selectedMenusAdapter.notifyDataSetChanged();


                selectedMenusList.setVisibility(View.VISIBLE);
            } else {
                selectedMenusList.setVisibility(View.GONE);
            }
        }

    }//updateMenuLists

    @Override
    public final void onClick(View v) {
        int clickedId = v.getId();

        // Replaces the R.id.settings container with the orientation chooser and adds the step to
        // the back stack, so Back returns to this screen.
        if (clickedId == R.id.btnExpertConfiguration) {
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentAdvancedSliderExpertModeSelect fragment = new FragmentAdvancedSliderExpertModeSelect();
            Bundle args = new Bundle();
            args.putString("param1", "");
            args.putString("param2", "");
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.settings, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            return;
        }

        if (clickedId == R.id.btnSelectAdvancedMenus) {
            // While expert mode is in use, choosing menus is refused with a warning and no dialog
            // opens.
            boolean expertModeUsed = ContextUtilsKt.isExpertModeUsed(requireContext());
            if (expertModeUsed) {
                ContextUtilsKt.showStatusMessage((AppCompatActivity) requireActivity(),
                        requireContext().getString(R.string.warning_cannot_select_menus_expert_used),
                        StatusLevel.WARNING);
                return;
            }

            assert tinyDB != null;
            // Reloaded from the stored list, not the filtered one, so saved menus appear even if
            // unavailable now.
            // With none stored, it keeps the menus the screen lists.
            if (TinyDB.preferences.contains("overlayMenusList"))
                prefMenusList = TinyDB.getIntList("overlayMenusList");

            // Counts the items that enter the dialog already selected; the count is handed to the
            // adapter as selectedCount.
            int selectedCount = 0;

            ArrayList menuItems = new ArrayList<>();
            MenuOption[] menuOption = MenuOption.values();

            for (int i = 0; i < prefMenusList.size(); i++) {
                String name = String.valueOf(i);
                int pos = ((Number) prefMenusList.get(i)).intValue();
                // The current menus come first, in their list order, and each one is marked
                // selected.
                menuItems.add(new OverlayMenuPlaceholderItem(name, menuOption[pos], true));
                ++selectedCount;
            }//for

            // menus before position 2 are not offered here
            final int START_AT_MENU_POS = 2;
            // Every option from index 2 upward that is not already in the list is then appended as
            // unselected. For example, with a stored list of [4] and options up to index 5, the
            // items are 4 (selected), 2, 3 and 5, and selectedCount is 1.
            for (int i = START_AT_MENU_POS; i < menuOption.length; i++) {
                if (!prefMenusList.contains(menuOption[i].ordinal())) {
                    String name = String.valueOf(i);
                    menuItems.add(new OverlayMenuPlaceholderItem(name, menuOption[i], false));
                }
            }//for

            Context context = requireContext();
            // A new adapter is made each time the dialog opens, and it is filled before being
            // attached to the dialog's list.
            this.advancedMenusAdapter = new MenuListAdapter(context);
            MenuListAdapter advancedMenusAdapter = this.advancedMenusAdapter;
            advancedMenusAdapter.items = menuItems;
            advancedMenusAdapter.notifyDataSetChanged();

            assert advancedMenusAdapter != null;
            advancedMenusAdapter.selectedCount = selectedCount;

            AppCompatDialog customDialog = new AppCompatDialog(requireContext(), 0);
            {
                // This lookup runs before setContentView, so the null check covers the case where
                // no title view is found yet.
                TextView textView = customDialog.findViewById(R.id.title);
                if (textView != null)
                    textView.setSingleLine(false);
            }
            customDialog.setTitle(requireContext().
                    getString(R.string.select_menus_for_advanced_slider_dialog_title, 3));

            // The content view has to be set before the list lookup below, because
            // R.id.list_advanced_menu_options is part of this layout.
            customDialog.setContentView(R.layout.fragment_menus_list_item_list);
            // Show-listener code 0 marks the menus dialog; the icon style dialog passes 1.
            customDialog.setOnShowListener(new DialogShowListener(customDialog, this, 0));

            advancedMenuList = customDialog.findViewById(R.id.list_advanced_menu_options);
            assert advancedMenuList != null;

            advancedMenuList.setAdapter(advancedMenusAdapter);
            advancedMenuList.setLayoutManager(new LinearLayoutManager(requireContext())); // vertical list


            customDialog.show();

        }
        else if (clickedId == R.id.btnSelectMenuIconStyle) {
            assert tinyDB != null;
            // The stored style is an index into IconShape.values(), 0 when unset. A stored value
            // outside the enum's range would throw here.
            int ic_id = TinyDB.preferences.getInt("menuIconStyle", 0);
            IconShape selected = IconShape.values()[ic_id];

            ArrayList imageItems = new ArrayList<>();

            Resources res = getResources();
            final String[] iconStyles = res.getStringArray(R.array.icon_styles);

            // Adds one radio item per shape, using the shape's ordinal as id and the icon_styles
            // entry at the same index as the name. The string array therefore needs an entry for
            // every shape.
            for (IconShape unit : IconShape.values()) {
                String id = String.valueOf(unit.ordinal());
                Drawable icon = ContextUtilsKt.createIconDrawable(requireContext(), unit, R.color.blue_light);

                assert iconStyles != null;

                String name = iconStyles[unit.ordinal()];
                String summary = "";
                boolean isSelected = (selected == unit);
                boolean enabled = true;
                imageItems.add(new AppsListPlaceholderItem(id, icon, name, summary, isSelected, enabled));
            }//for


            Context contextInfo = requireContext();
            this.iconStyleAdapter = new RadioItemAdapter(contextInfo);
            RadioItemAdapter iconStyleAdapter = this.iconStyleAdapter;
            iconStyleAdapter.items = imageItems;
            // Pre-checks the stored style; for example, a stored 2 selects the third item.
            iconStyleAdapter.selectedPosition = selected.ordinal();
            iconStyleAdapter.notifyDataSetChanged();

            AppCompatDialog customDialog = new AppCompatDialog(requireContext(), 0);
            {
                TextView textView = customDialog.findViewById(R.id.title);
                if (textView != null)
                    textView.setSingleLine(false);
            }
            customDialog.setTitle(requireContext().
                    getString(R.string.select_menu_icon_style_for_advanced_slider_dialog_title));

            customDialog.setContentView(R.layout.fragment_radio_with_icon_list);
            customDialog.setOnShowListener(new DialogShowListener(customDialog, this, 1));

            iconStyleList = customDialog.findViewById(R.id.list_radio_items);
            if (iconStyleList != null) {
                RecyclerView recyclerView = iconStyleList;
                recyclerView.setAdapter(iconStyleAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                recyclerView.setHasFixedSize(true);
            }
            assert iconStyleList != null;
            // Opens the dialog list scrolled to its first item.
            iconStyleList.scrollToPosition(0);

            customDialog.show();
        }
        else if (clickedId == R.id.swRemoveSettingsMenu) {
            SwitchCompat swRemoveSettingsMenu = (SwitchCompat) v;

            boolean expertModeUsed = ContextUtilsKt.isExpertModeUsed(requireContext());
            if (expertModeUsed) {
                ContextUtilsKt.showStatusMessage((AppCompatActivity) requireActivity(),
                        requireContext().getString(R.string.warning_cannot_select_menus_expert_used),
                        StatusLevel.WARNING);
                // The click has already flipped the switch, so inverting it puts back the state it
                // had before the click.
                swRemoveSettingsMenu.setChecked(!swRemoveSettingsMenu.isChecked());
                return;
            }

            // Turning the option on only opens a confirmation dialog, and this branch stores
            // nothing itself. The positive button gets SwitchDialogListener code 0 with this
            // fragment, and the negative button gets code 1 with the switch.
            if (swRemoveSettingsMenu.isChecked()) {
                Context context = requireContext();
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                {
                    {
                        builder.setTitle(requireContext().getString(R.string.dialog_title_disable_settings_menu));
                        builder.setMessage(requireContext().getString(R.string.dialog_text_disable_settings_menu));
                        builder.setCancelable(true);
                    }

                    {
                        String positive = requireContext().getString(R.string.disable_settings_menu_confirm);
                        SwitchDialogListener listener = new SwitchDialogListener(0, this);

                        builder.setPositiveButton(positive, listener);
                    }

                    {
                        String negative = requireContext().getString(R.string.disable_settings_menu_cancel);
                        SwitchDialogListener listener = new SwitchDialogListener(1, swRemoveSettingsMenu);
                        builder.setNegativeButton(negative, listener);
                    }
                    {
                        // Cancelling the dialog, which setCancelable(true) allows, also goes to a
                        // listener that holds the switch.
                        DialogCancelListener l = new DialogCancelListener(swRemoveSettingsMenu, 0);
                        builder.setOnCancelListener(l);
                    }
                }
                builder.create().show();
            } else {
                assert tinyDB != null;
                // Turning the option off is stored at once, without a dialog.
                tinyDB.putBoolean("removeSettingsMenu", false);
            }
        }
    } // onClick


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = requireContext().getApplicationContext();
        // Created here so that onCreateView and onClick find it ready.
        tinyDB = new TinyDB(context);

        ArrayList menus = CollectionsKt.arrayListOf(new Integer[]{2, 4, 3});
        // Uses the same candidate filtering as updateMenuLists, so prefMenusList is populated
        // before the first resume.
        prefMenusList = ContextUtilsKt.filterAvailableMenus(requireContext(), menus);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingsView = inflater.inflate(R.layout.fragment_advanced_slider_settings, container, false);
        // Saved before anything else, because onResume and updateMenuLists find their views
        // through it.
        this.rootView = settingsView;
        {
            TextView txtInfoMoveMenus = settingsView.findViewById(R.id.txtInfoMoveMenus);
            String txt = getString(R.string.info_move_selected_menus);

            // The string resource is parsed as HTML in legacy mode, so any tags in it render as
            // formatting.
            Spanned txt_span = HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY);

            txtInfoMoveMenus.setText(txt_span);
        }

        {
            Context context = requireContext();
            selectedMenusAdapter = new MenuItemsAdapter(context);
            RecyclerView list = settingsView.findViewById(R.id.list_selected_menus);
            assert list != null;
            selectedMenusList = list;
            {
                final RecyclerView.Adapter<?> selectedMenusAdapter = this.selectedMenusAdapter;
                assert selectedMenusAdapter != null;
                list.setAdapter(selectedMenusAdapter);
            }
            {
                boolean canScrollVertically = false;
                // Vertical scrolling is switched off for this list by returning the captured
                // false.
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext()) {
                    @Override
                    public final boolean canScrollVertically() {
                        return canScrollVertically;
                    }
                };
                assert list != null;
                list.setLayoutManager(layoutManager);
            }

            {
                MenuItemsAdapter selectedMenusAdapter = this.selectedMenusAdapter;
                assert selectedMenusAdapter != null;
                // Drag handling comes from a ShortcutTouchCallback built on the same adapter and
                // attached through ItemTouchHelper.
                final ShortcutTouchCallback shortcutTouchCallback = new ShortcutTouchCallback(selectedMenusAdapter);
                final androidx.recyclerview.widget.ItemTouchHelper touchHelper = new androidx.recyclerview.widget.ItemTouchHelper(shortcutTouchCallback);
                touchHelper.attachToRecyclerView(selectedMenusList);
            }
            {
                MenuItemsAdapter selectedMenusAdapter = this.selectedMenusAdapter;
                assert selectedMenusAdapter != null;
                // Reorder events from the adapter go to a ReorderListener with code 2 and this
                // fragment.
                ReorderListener l = new ReorderListener(2, this);
                selectedMenusAdapter.listener = l;
            }

        }
        {
            // show info if advanced slider is not enabled
            TextView infoAdvancedSliderDisabled = settingsView.findViewById(R.id.infoAdvancedSliderDisabled);
            assert tinyDB != null;
            // The disabled notice appears only when "advanced_slider_enabled" is stored as false;
            // an unset value counts as enabled. Clicking the notice goes to a ClickActionHandler
            // with code 0.
            boolean advancedEnabled = TinyDB.preferences.getBoolean("advanced_slider_enabled", true);
            if (!advancedEnabled) {
                {
                    infoAdvancedSliderDisabled.setVisibility(View.VISIBLE);
                    ClickActionHandler clickListener = new ClickActionHandler(infoAdvancedSliderDisabled, 0, this);
                    infoAdvancedSliderDisabled.setOnClickListener(clickListener);
                }
            }

        }

        {
            View btnSelectAdvancedMenus = settingsView.findViewById(R.id.btnSelectAdvancedMenus);
            btnSelectAdvancedMenus.setOnClickListener(this);
        }

        {
            View btnSelectMenuIconStyle = settingsView.findViewById(R.id.btnSelectMenuIconStyle);
            {
                TextView viewById = btnSelectMenuIconStyle.findViewById(R.id.title);
                int resID = R.string.select_menu_icon_style_for_advanced_slider;

                viewById.setText(resID);
            }

            int ic_id = 0;
            {
                assert tinyDB != null;
                // Reads the same style index as the icon dialog, 0 when unset. It picks both the
                // drawable and the icon_styles name shown in the summary.
                int id = TinyDB.preferences.getInt("menuIconStyle", 0);
                ic_id = id;
            }

            View viewById = btnSelectMenuIconStyle.findViewById(R.id.icon);
            TextView viewById1 = btnSelectMenuIconStyle.findViewById(R.id.summary);

            IconShape selected = IconShape.values()[ic_id];
            Drawable background = ContextUtilsKt.createIconDrawable(requireContext(), selected, R.color.blue_light);
            viewById.setBackground(background);

            Resources resources = btnSelectMenuIconStyle.getResources();
            int id = R.array.icon_styles;
            final String[] icon_names = resources.getStringArray(id);
            // The style name is inserted into R.string.selected_icon_style, and the result is
            // parsed as HTML.
            String formatted = requireContext().getString(R.string.selected_icon_style, icon_names[ic_id]);
            Spanned summary = HtmlCompat.fromHtml(formatted, HtmlCompat.FROM_HTML_MODE_LEGACY);

            viewById1.setText(summary);


            btnSelectMenuIconStyle.setOnClickListener(this);
        }


        Button btnExpertConfiguration = settingsView.findViewById(R.id.btnExpertConfiguration);
        btnExpertConfiguration.setOnClickListener(this);

        return rootView;
    } // onCreateView

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        {
            // Each RecyclerView loses its adapter and layout manager, and the adapter field is
            // cleared. The null checks matter most for the dialog lists, which exist only if their
            // dialog was opened.
            RecyclerView recyclerView = advancedMenuList;
            if (recyclerView != null)
                recyclerView.setAdapter(null);
            if (recyclerView != null)
                recyclerView.setLayoutManager(null);
            if (recyclerView != null)
                recyclerView.removeAllViews();
            advancedMenusAdapter = null;
        }

        {
            RecyclerView recyclerView = selectedMenusList;
            if (recyclerView != null)
                recyclerView.setAdapter(null);
            if (recyclerView != null)
                recyclerView.setLayoutManager(null);
            if (recyclerView != null)
                recyclerView.removeAllViews();
            selectedMenusAdapter = null;
        }

        {
            RecyclerView recyclerView = iconStyleList;
            if (recyclerView != null)
                recyclerView.setAdapter(null);
            if (recyclerView != null)
                recyclerView.setLayoutManager(null);
            if (recyclerView != null)
                recyclerView.removeAllViews();
            iconStyleAdapter = null;
        }
    }
}
