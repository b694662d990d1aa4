package app.ui;

import android.view.View;
import android.widget.TextView;

import app.menu.OverlayMenuPlaceholderItem;
import app.brightness.IconShape;
import com.oblavel.easyslider.FragmentAdvancedSliderSettings;
import com.oblavel.easyslider.R;
import storage.TinyDB;
import i.h0_2;
import s3.Intrinsics;
import util.ContextUtilsKt;

import java.util.ArrayList;

/**
 * One click handler shared by two dialogs. Action 0 saves the checked overlay menus, and any other
 * value saves the chosen icon style.
 */
public final class MenuDialogClickListener implements View.OnClickListener {

    public final int action;
    public final FragmentAdvancedSliderSettings settings;
    public final h0_2 dialog;

    public MenuDialogClickListener(FragmentAdvancedSliderSettings settings, h0_2 dialog, int action) {
        this.action = action;
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        h0_2 dialog = this.dialog;
        FragmentAdvancedSliderSettings settings = this.settings;
        switch (action) {
            case 0:
                // Menus are saved as MenuOption ordinals in adapter order, so reordering that enum
                // changes what a saved list means.
                ArrayList<Integer> menusList = new ArrayList();
                MenuListAdapter menusListAdapter = settings.advancedMenusAdapter;
                Intrinsics.b(menusListAdapter);
                ArrayList<OverlayMenuPlaceholderItem> localArrayList = menusListAdapter.items;

                int count = localArrayList.size();
                for (int index = 0; index < count; ++index) {
                    OverlayMenuPlaceholderItem item = localArrayList.get(index);
                    if (item.isChecked) {
                        menusList.add(item.option.ordinal());
                    }
                }

                // Without tinyDB this branch throws before anything is saved or the dialog closes.
                if (settings.tinyDB == null) {
                    Intrinsics.i("tinyDB");
                    throw null;
                }

                TinyDB.putListInt("overlayMenusList", menusList);

                // Menus are refreshed before the dialog closes, so the settings screen already
                // shows the saved list.
                settings.refreshMenus();
                dialog.dismiss();
                break;
            default:
                RadioItemAdapter iconStyleAdapter = settings.iconStyleAdapter;
                Intrinsics.b(iconStyleAdapter);
                int pos = iconStyleAdapter.selectedPosition;
                // selectedPosition indexes both IconShape.values() and the icon_styles array, so
                // both must list styles in the same order. A position outside either one throws.
                IconShape shape = IconShape.values()[pos];
                TinyDB tinyDB = settings.tinyDB;
                if (tinyDB == null) {
                    Intrinsics.i("tinyDB");
                    throw null;
                }

                iconStyleAdapter = settings.iconStyleAdapter;
                Intrinsics.b(iconStyleAdapter);
                // The position itself is saved, so it only keeps its meaning while IconShape keeps
                // its order.
                tinyDB.putInt("menuIconStyle", iconStyleAdapter.selectedPosition);

                View rootView = settings.rootView;
                Intrinsics.b(rootView);
                View iconView = rootView.findViewById(R.id.icon);
                rootView = settings.rootView;
                Intrinsics.b(rootView);
                TextView summaryView = (TextView) rootView.findViewById(R.id.summary);
                iconView.setBackground(ContextUtilsKt.createIconDrawable(settings.K(), shape, R.color.blue_light));
                String[] menuIconStyles = settings.m().getStringArray(R.array.icon_styles);
                Intrinsics.d(menuIconStyles, "getStringArray(...)");
                CharSequence stringValue = android.support.v4.media.session.a_2.C(settings.K().getString(R.string.selected_icon_style, menuIconStyles[pos]), 0);
                summaryView.setText(stringValue);
                dialog.dismiss();
                break;
        }
    }
}
