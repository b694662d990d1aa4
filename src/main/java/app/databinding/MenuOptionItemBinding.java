package app.databinding;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of a row of the menus dialog (layout fragment_menus_list_item). */
public final class MenuOptionItemBinding {
    public final RelativeLayout root;
    public final CheckBox checkBox;
    public final TextView nameView;

    public MenuOptionItemBinding(RelativeLayout root, CheckBox checkBox, TextView nameView) {
        this.root = root;
        this.checkBox = checkBox;
        this.nameView = nameView;
    }
}
