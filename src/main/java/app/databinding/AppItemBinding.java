package app.databinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of a row of the apps dialog (layout fragment_apps_list_item). */
public final class AppItemBinding {
    public final RelativeLayout root;
    public final CheckBox checkBox;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView packageView;

    public AppItemBinding(RelativeLayout root, CheckBox checkBox, ImageView iconView, TextView nameView,
                          TextView packageView) {
        this.root = root;
        this.checkBox = checkBox;
        this.iconView = iconView;
        this.nameView = nameView;
        this.packageView = packageView;
    }
}
