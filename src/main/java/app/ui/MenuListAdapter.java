/*
 * Backs a RecyclerView of menu choices held as OverlayMenuPlaceholderItem objects in items. Each
 * row is inflated from fragment_menus_list_item and wrapped in a MenuOptionItemBinding and a
 * MenuItemViewHolder. Binding copies the item's checked state and shows a label chosen by the
 * item's MenuOption ordinal. selectedCount starts at 0, and in this code only MenuItemViewHolder
 * changes it.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.databinding.MenuOptionItemBinding;
import app.menu.OverlayMenuPlaceholderItem;
import com.oblavel.easyslider.R;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class MenuListAdapter extends RecyclerView.Adapter {

    public final Context context;

    /**
     * Untyped list; each element is cast to OverlayMenuPlaceholderItem on bind and on tap, so any
     * other type fails with ClassCastException.
     */
    public ArrayList items;

    /**
     * Count of checked rows as tracked by MenuItemViewHolder, which caps it at three.
     */
    public int selectedCount;

    public MenuListAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        Object placeholder = items.get(position);
        Intrinsics.checkNotNullExpressionValue(placeholder, "get(...)");

        OverlayMenuPlaceholderItem item = (OverlayMenuPlaceholderItem) placeholder;
        menuHolder.checkBox.setChecked(item.isChecked);
        TextView nameView = menuHolder.nameView;
        // Ordinals 1 to 4 pick a label; ordinal 0 and anything else show the "none" string, so the
        // labels depend on the enum's declaration order.
        switch (item.option.ordinal()) {
            case 1:
                placeholder = this.context.getText(R.string.menu_type_settings);
                break;
            case 2:
                placeholder = this.context.getText(R.string.menu_type_volume_slider);
                break;
            case 3:
                placeholder = this.context.getText(R.string.menu_type_brightness_slider);
                break;
            case 4:
                placeholder = this.context.getText(R.string.menu_type_apps_list);
                break;
            default:
                // getString yields a String while the other cases yield CharSequence; both fit in
                // the Object variable and are cast back for setText.
                placeholder = this.context.getString(R.string.none);
        }

        nameView.setText((CharSequence) placeholder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int variant) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.fragment_menus_list_item, parent, false);

        // id tracks the view currently being looked up, so the error names the first one that is
        // missing.
        int id = R.id.menu_item_chk;

        CheckBox checkBox = itemView.findViewById(R.id.menu_item_chk);
        if (checkBox != null) {
            id = R.id.menu_item_name;
            TextView nameView = itemView.findViewById(R.id.menu_item_name);
            if (nameView != null) {
                // The row's root must be a RelativeLayout, or this cast throws ClassCastException.
                RelativeLayout rowLayout = (RelativeLayout) itemView;
                MenuOptionItemBinding binding = new MenuOptionItemBinding(rowLayout, checkBox, nameView);

                return new MenuItemViewHolder(this, binding);
            }
        }

        // Reached only when the checkbox or the name view is absent; for example, a missing
        // menu_item_name gives "Missing required view with ID: " followed by that resource's full
        // name.
        String resourceName = itemView.getResources().getResourceName(id);
        String missingId = "Missing required view with ID: ".concat(resourceName);
        throw new NullPointerException(missingId);
    }
}
