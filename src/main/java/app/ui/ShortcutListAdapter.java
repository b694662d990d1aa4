/*
 * Backs a RecyclerView of app shortcuts held as ShortcutsListPlaceholderItem objects. Each row is
 * inflated from fragment_apps_list_shortcut_item, its icon, name and package name views are found,
 * and they are wrapped in an ItemBinding and a ShortcutViewHolder. Binding copies the item's icon,
 * name and package name into those views. A layout missing any of the three views throws a
 * NullPointerException naming the first one that is missing.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.menu.ShortcutsListPlaceholderItem;
import com.oblavel.easyslider.R;
import app.databinding.ItemBinding;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import androidx.recyclerview.widget.RecyclerView;

public final class ShortcutListAdapter extends RecyclerView.Adapter {

    public final CreateShortcutListener listener;

    /**
     * Untyped list; each element is cast to ShortcutsListPlaceholderItem on bind.
     */
    public ArrayList items;

    public ShortcutListAdapter(Context context, CreateShortcutListener listener) {
        this.listener = listener;
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutViewHolder shortcutHolder = (ShortcutViewHolder) holder;
        Object placeholder = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(placeholder, "get(...)");

        ShortcutsListPlaceholderItem item = (ShortcutsListPlaceholderItem) placeholder;
        shortcutHolder.iconView.setImageDrawable(item.icon);
        shortcutHolder.labelView.setText(item.name);
        shortcutHolder.packageNameView.setText(item.packageName);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int variant) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.fragment_apps_list_shortcut_item, parent, false);

        // id follows the lookup chain item_icon, item_name, item_package_name, so the error
        // reports the first view that came back null.
        int id = R.id.item_icon;
        ImageView iconView = (ImageView) itemView.findViewById(R.id.item_icon);
        if (iconView != null) {
            id = R.id.item_name;
            TextView labelView = (TextView) itemView.findViewById(R.id.item_name);
            if (labelView != null) {
                id = R.id.item_package_name;
                TextView packageNameView = (TextView) itemView.findViewById(R.id.item_package_name);
                if (packageNameView != null) {
                    // The row root must be a RelativeLayout for this cast.
                    RelativeLayout rowLayout = (RelativeLayout) itemView;
                    ItemBinding binding = new ItemBinding(rowLayout, iconView, labelView, packageNameView);
                    // The holder receives this adapter, which it hands to its click handler.
                    return new ShortcutViewHolder(this, binding);
                }
            }
        }

        // For example, if item_name is missing, id still holds item_name here and the message ends
        // with that resource's full name.
        String resourceName = itemView.getResources().getResourceName(id);
        String missingId = "Missing required view with ID: ".concat(resourceName);
        throw new NullPointerException(missingId);
    }
}
