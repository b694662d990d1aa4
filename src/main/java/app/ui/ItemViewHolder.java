/*
 * Holds the thumbnail and two text views of one list row, taken from its binding once at
 * construction so binding code can set them without lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ItemBinding;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView subtitleView;

    public ItemViewHolder(ItemBinding itemBinding) {
        super(itemBinding.root);
        this.thumbnail = itemBinding.thumbnail;
        this.titleView = itemBinding.titleView;
        this.subtitleView = itemBinding.subtitleView;
        // Registering itself makes the row clickable, and because onClick is empty, taps are
        // consumed without any action.
        itemBinding.root.setOnClickListener(this);
    }

    public final void onClick(View view) {
    }

    public final String toString() {
        return super.toString() + " '" + this.titleView.getText() + "'";
    }
}
