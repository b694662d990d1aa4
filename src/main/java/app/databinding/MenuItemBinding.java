package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of a row of the chosen menus (layout fragment_selected_menus_list_item). */
public final class MenuItemBinding {
    public final RelativeLayout root;
    public final ImageView icon;
    public final TextView title;

    public MenuItemBinding(RelativeLayout root, ImageView icon, TextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }
}
