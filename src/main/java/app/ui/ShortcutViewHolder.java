/*
 * Holds the icon, label and package name views of one shortcut row. Taps on the row go to a
 * ClickActionHandler built with the adapter, action 1 and this holder; the holder's own onClick
 * does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.databinding.ItemBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView iconView;

    public final TextView labelView;

    public final TextView packageNameView;

    public ShortcutViewHolder(ShortcutListAdapter adapter, ItemBinding binding) {
        super(binding.root);

        this.iconView = binding.iconView;
        this.labelView = binding.labelView;
        this.packageNameView = binding.packageNameView;

        binding.root.setOnClickListener(new ClickActionHandler(adapter, 1, this));
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final String toString() {
        // For example, a row showing package "p" prints the default holder description followed by
        // " 'p'".
        return super.toString() + " '" + this.packageNameView.getText() + '\'';
    }
}
