/*
 * Handles the confirm button of two settings dialogs, chosen by action. Action 0 collects the
 * ordinals of checked rows in the advanced menus adapter, stores them under "overlayMenusList" and
 * refreshes the menu lists. Any other action stores the icon style selected in iconStyleAdapter
 * under "menuIconStyle" and updates the icon preview and summary on the settings root view. Both
 * paths dismiss the dialog last, so it stays open if a required adapter, view or the tinyDB field
 * is missing and a check throws first.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.menu.OverlayMenuPlaceholderItem;
import app.brightness.IconShape;
import com.oblavel.easyslider.FragmentAdvancedSliderSettings;
import com.oblavel.easyslider.R;
import app.storage.TinyDB;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.jvm.internal.Intrinsics;
import app.util.ContextUtilsKt;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

public final class MenuDialogClickListener implements View.OnClickListener {

    public final int action;
    public final FragmentAdvancedSliderSettings settings;
    public final AppCompatDialog dialog;

    public MenuDialogClickListener(FragmentAdvancedSliderSettings settings, AppCompatDialog dialog, int action) {
        this.action = action;
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog dialog = this.dialog;
        FragmentAdvancedSliderSettings settings = this.settings;
        switch (action) {
            case 0:
                // Built in adapter row order, so the saved list keeps the on-screen order. For
                // example, rows [SETTINGS unchecked, VOLUME_SLIDER checked, BRIGHTNESS_SLIDER
                // checked] give [VOLUME_SLIDER ordinal, BRIGHTNESS_SLIDER ordinal].
                ArrayList<Integer> menusList = new ArrayList();
                MenuListAdapter menusListAdapter = settings.advancedMenusAdapter;
                Intrinsics.checkNotNull(menusListAdapter);
                ArrayList<OverlayMenuPlaceholderItem> localArrayList = menusListAdapter.items;

                int count = localArrayList.size();
                for (int index = 0; index < count; ++index) {
                    OverlayMenuPlaceholderItem item = localArrayList.get(index);
                    if (item.isChecked) {
                        menusList.add(item.option.ordinal());
                    }
                }

                // Throws if the fragment's tinyDB was never initialised, so nothing is written.
                if (settings.tinyDB == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                    throw null;
                }

                TinyDB.putListInt("overlayMenusList", menusList);

                // The lists are refreshed only after the new selection is stored.
                settings.updateMenuLists();
                dialog.dismiss();
                break;
            default:
                RadioItemAdapter iconStyleAdapter = settings.iconStyleAdapter;
                Intrinsics.checkNotNull(iconStyleAdapter);
                int pos = iconStyleAdapter.selectedPosition;
                // The selected position indexes IconShape directly, so adapter rows must follow
                // the enum's order; a position outside that range throws
                // ArrayIndexOutOfBoundsException.
                IconShape shape = IconShape.values()[pos];
                TinyDB tinyDB = settings.tinyDB;
                if (tinyDB == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                    throw null;
                }

                iconStyleAdapter = settings.iconStyleAdapter;
                Intrinsics.checkNotNull(iconStyleAdapter);
                // Stores the raw position, so the saved value is an IconShape ordinal.
                tinyDB.putInt("menuIconStyle", iconStyleAdapter.selectedPosition);

                View rootView = settings.rootView;
                Intrinsics.checkNotNull(rootView);
                View iconView = rootView.findViewById(R.id.icon);
                rootView = settings.rootView;
                Intrinsics.checkNotNull(rootView);
                TextView summaryView = (TextView) rootView.findViewById(R.id.summary);
                // Redraws the preview with the chosen shape in R.color.blue_light.
                iconView.setBackground(ContextUtilsKt.createIconDrawable(settings.requireContext(), shape, R.color.blue_light));
                // The same position indexes R.array.icon_styles, which therefore needs one label
                // per IconShape in matching order.
                String[] menuIconStyles = settings.getResources().getStringArray(R.array.icon_styles);
                Intrinsics.checkNotNullExpressionValue(menuIconStyles, "getStringArray(...)");
                // The label is inserted into selected_icon_style and the result is parsed as HTML,
                // so markup in that string is rendered in the summary.
                CharSequence stringValue = HtmlCompat.fromHtml(settings.requireContext().getString(R.string.selected_icon_style, menuIconStyles[pos]), HtmlCompat.FROM_HTML_MODE_LEGACY);
                summaryView.setText(stringValue);
                dialog.dismiss();
                break;
        }
    }
}
