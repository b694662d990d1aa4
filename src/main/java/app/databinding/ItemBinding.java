package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of an icon row with a title and a second line: a pinned app (layout
 * fragment_selected_apps_list_item, read as thumbnail/titleView/subtitleView) or a shortcut maker
 * (read as iconView/labelView/packageNameView). Both names of a pair are the same view.
 */
public final class ItemBinding {
    public final RelativeLayout root;
    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final TextView labelView;
    public final TextView packageNameView;

    public ItemBinding(RelativeLayout root, ImageView icon, TextView title, TextView subtitle) {
        this.root = root;
        this.thumbnail = icon;
        this.titleView = title;
        this.subtitleView = subtitle;
        this.iconView = icon;
        this.labelView = title;
        this.packageNameView = subtitle;
    }
}
