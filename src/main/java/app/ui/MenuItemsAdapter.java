/*
 * RecyclerView adapter for a reorderable list of selected overlay menus. It labels each item by
 * its option's ordinal, swaps items as a drag reports moves, and tells the ReorderListener when
 * the drag ends. The items list and the listener are public and set from outside, and listener
 * must be non-null by the time onFinished runs.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.drag.ReorderListener;
import com.oblavel.easyslider.R;
import app.databinding.MenuItemBinding;
import app.menu.SelectedOverlayMenuPlaceholderItem;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;

public final class MenuItemsAdapter extends RecyclerView.Adapter implements SliderCallback {
    public final Context context;
    /**
     * Raw list of SelectedOverlayMenuPlaceholderItem; onBindViewHolder casts each element, so
     * anything else throws ClassCastException.
     */
    public ArrayList items;
    public ReorderListener listener;

    public MenuItemsAdapter(Context context2) {
        this.context = context2;
        this.items = new ArrayList<>();
    }

    @Override
    public final void onFinished() {
        // checkNotNull throws NullPointerException if no listener was assigned before the drag
        // ended.
        ReorderListener reorderListener = this.listener;
        Intrinsics.checkNotNull(reorderListener);
        reorderListener.onReorderFinished();
    }

    @Override
    public final void onProgressChanged(int i, int i2) {
        // Only the two given positions are exchanged, so moving 1 to 2 in [A, B, C] gives [A, C,
        // B]; RecyclerView is then told it was a move.
        Collections.swap(this.items, i, i2);
        notifyItemMoved(i, i2);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        AppItemHolder appItemHolder = (AppItemHolder) baseViewHolder;
        ImageView imageView = appItemHolder.iconView;
        TextView textView = appItemHolder.titleView;
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        int ordinal = ((SelectedOverlayMenuPlaceholderItem) obj).option.ordinal();
        // Ordinals 2, 3 and 4 show the volume, brightness and apps-list labels. Only the apps list
        // shows the icon (VISIBLE, 0), while the two sliders keep its space but hide it
        // (INVISIBLE, 4). Every other option reads none, with the icon GONE (8).
        if (ordinal == 2) {
            textView.setText(this.context.getText(R.string.menu_type_volume_slider));
            imageView.setVisibility(4);
        } else if (ordinal == 3) {
            textView.setText(this.context.getText(R.string.menu_type_brightness_slider));
            imageView.setVisibility(4);
        } else if (ordinal != 4) {
            textView.setText(this.context.getText(R.string.none));
            imageView.setVisibility(8);
        } else {
            textView.setText(this.context.getText(R.string.menu_type_apps_list));
            imageView.setVisibility(0);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_selected_menus_list_item, viewGroup, false);
        // i2 tracks the id being checked, so the exception below names the first view missing from
        // the layout.
        int i2 = R.id.selected_menu_item_edit;
        ImageView imageView = inflate.findViewById(i2);
        if (imageView != null) {
            i2 = R.id.selected_menu_item_name;
            TextView textView = inflate.findViewById(i2);
            if (textView != null) {
                return new AppItemHolder(this, new MenuItemBinding((RelativeLayout) inflate, imageView, textView));
            }
        }
        String resourceName = inflate.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
