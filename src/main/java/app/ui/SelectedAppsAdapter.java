/*
 * RecyclerView adapter for a reorderable list of selected apps. Each row shows an icon, a name and
 * a package name, styles '#'-prefixed entries and apps that are not installed, and can hide the
 * text. A drag shifts items one step at a time, and the ReorderListener is told when the drag
 * ends.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.drag.ReorderListener;
import com.oblavel.easyslider.R;
import app.databinding.ItemBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.menu.SelectedAppsListPlaceholderItem;

import java.util.ArrayList;
import java.util.Collections;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class SelectedAppsAdapter extends RecyclerView.Adapter implements SliderCallback {
    public final Context context;
    /**
     * Raw list that the drag callbacks reorder in place; it is public and filled from outside.
     */
    public ArrayList items;
    public ReorderListener listener;
    /**
     * Fixed for each adapter. When it is false, every bound row has both text views set to GONE,
     * and the adapter never makes them visible again.
     */
    public final boolean showNames;

    public SelectedAppsAdapter(Context context2, boolean z) {
        this.context = context2;
        this.showNames = z;
        this.items = new ArrayList<>();
    }

    @Override
    public final void onFinished() {
        // The ReorderListener must be set before the drag ends, or checkNotNull throws
        // NullPointerException.
        ReorderListener reorderListener = this.listener;
        Intrinsics.checkNotNull(reorderListener);
        reorderListener.onReorderFinished();
    }

    @Override
    public final void onProgressChanged(int i, int i2) {
        // Moves the item at i to i2 by adjacent swaps, shifting the items in between, which
        // matches notifyItemMoved. For example, moving 1 to 3 in [A, B, C, D] gives [A, C, D, B].
        if (i < i2) {
            int i3 = i;
            while (true) {
                if (i3 >= i2) {
                    break;
                }
                Collections.swap(this.items, i3, i3 + 1);
                i3++;
            }
        } else {
            // Moving up swaps from i down to i2 + 1. For example, moving 3 to 1 in [A, B, C, D]
            // swaps 3 with 2 and then 2 with 1, giving [A, D, B, C]. Equal positions swap nothing.
            int i4 = i2 + 1;
            if (i4 <= i) {
                int i5 = i;
                while (true) {
                    Collections.swap(this.items, i5, i5 - 1);
                    if (i5 != i4) {
                        i5--;
                    } else {
                        break;
                    }
                }
            }
        }
        notifyItemMoved(i, i2);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) baseViewHolder;
        ImageView imageView = itemViewHolder.thumbnail;
        TextView textView3 = itemViewHolder.titleView;
        TextView textView4 = itemViewHolder.subtitleView;
        // Elements must be SelectedAppsListPlaceholderItem, or the cast throws ClassCastException.
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        SelectedAppsListPlaceholderItem selectedAppsListPlaceholderItem = (SelectedAppsListPlaceholderItem) obj;
        imageView.setImageDrawable(selectedAppsListPlaceholderItem.icon);
        textView3.setText(selectedAppsListPlaceholderItem.name);
        textView4.setText(selectedAppsListPlaceholderItem.packageName);
        // A reused row starts again from its layout's colours, without strike-through.
        if (textView3.getTag() == null) {
            textView3.setTag(textView3.getTextColors());
            textView4.setTag(textView4.getTextColors());
        }
        textView3.setTextColor((android.content.res.ColorStateList) textView3.getTag());
        textView4.setTextColor((android.content.res.ColorStateList) textView4.getTag());
        textView3.setPaintFlags(textView3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        textView4.setPaintFlags(textView4.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Package names that start with # get a blue_light title.
        if (selectedAppsListPlaceholderItem.packageName.startsWith("#")) {
            textView3.setTextColor(ContextCompat.getColor(this.context, R.color.blue_light));
        }
        // An app that is not installed gets strike-through (16, STRIKE_THRU_TEXT_FLAG) and opaque
        // red (-65536) on both lines. This step runs after the blue one, so it wins for a '#'
        // entry that is also not installed.
        if (!selectedAppsListPlaceholderItem.isInstalled) {
            textView3.setPaintFlags(textView3.getPaintFlags() | 16);
            textView3.setTextColor(-65536);
            textView4.setPaintFlags(textView4.getPaintFlags() | 16);
            textView4.setTextColor(-65536);
        }
        if (!this.showNames) {
            textView3.setVisibility(8);
            textView4.setVisibility(8);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_selected_apps_list_item, viewGroup, false);
        // i2 tracks the id being checked, so the exception names the first of the three views
        // missing from the layout.
        int i2 = R.id.selected_item_icon;
        ImageView imageView = (ImageView) inflate.findViewById(i2);
        if (imageView != null) {
            i2 = R.id.selected_item_name;
            TextView textView = (TextView) inflate.findViewById(i2);
            if (textView != null) {
                i2 = R.id.selected_item_package_name;
                TextView textView2 = (TextView) inflate.findViewById(i2);
                if (textView2 != null) {
                    return new ItemViewHolder(new ItemBinding((RelativeLayout) inflate, imageView, textView, textView2));
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
