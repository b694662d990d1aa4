/*
 * A RecyclerView adapter that shows AppsListPlaceholderItem entries as radio rows with an icon and
 * a name. Callers fill the public items list. Binding copies each item's isChecked into its button
 * and records where a checked item was bound. Each holder gets its row from
 * fragment_radio_with_icon_item, and onCreateViewHolder looks up the three child views once.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.easyslider.R;

import app.menu.AppsListPlaceholderItem;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class RadioItemAdapter extends RecyclerView.Adapter {
    /**
     * Set only during binding, so it stays 0 until a checked item is bound; if several items are
     * checked, the one bound last wins.
     */
    public int selectedPosition;

    public ArrayList items = new ArrayList();

    public RadioItemAdapter(Context context) {
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        RadioItemHolder radioItemHolder = (RadioItemHolder) baseViewHolder;
        Object item = this.items.get(position);
        // A null entry in items throws here.
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        AppsListPlaceholderItem appsListPlaceholderItem = (AppsListPlaceholderItem) item;
        radioItemHolder.radioButton.setChecked(appsListPlaceholderItem.isChecked);
        if (appsListPlaceholderItem.isChecked) {
            // Records the holder's adapter position, not the position argument.
            this.selectedPosition = radioItemHolder.getAdapterPosition();
        }
        // The item's icon is set as the icon view's background, not as image content.
        radioItemHolder.childView.setBackground(appsListPlaceholderItem.icon);
        radioItemHolder.titleView.setText(appsListPlaceholderItem.name);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_radio_with_icon_item, viewGroup, false);
        // Holds the id of the view being looked up, for the error message
        int missingId = R.id.item_chk;
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.item_chk);
        if (radioButton != null) {
            // The id moves forward before each lookup, so the error names the first view that is
            // missing. For example, with item_chk and item_icon present but item_name absent, it
            // reports item_name.
            missingId = R.id.item_icon;
            View iconView = view.findViewById(R.id.item_icon);
            if (iconView != null) {
                missingId = R.id.item_name;
                TextView textView = (TextView) view.findViewById(R.id.item_name);
                if (textView != null) {
                    return new RadioItemHolder(this, (RelativeLayout) view, radioButton, iconView, textView);
                }
            }
        }
        // Reached only when a lookup fails; getResourceName turns the id into its resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
