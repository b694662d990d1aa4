/*
 * A row holder for a single-choice list, where a tap makes this row the adapter's only checked
 * item. It writes its position into the adapter's selectedPosition, clears isChecked on every item
 * and sets it on its own. It then asks the adapter to rebind every row so each radio button
 * redraws.
 */
package app.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.menu.AppsListPlaceholderItem;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class RadioItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final RadioItemAdapter owner;
    public final RadioButton radioButton;
    public final View childView;
    public final TextView titleView;

    @Override // java.lang.Object
    public final String toString() {
        return super.toString() + " '" + ((Object) this.titleView.getText()) + '\'';
    }

    public RadioItemHolder(RadioItemAdapter radioItemAdapter, RelativeLayout root, RadioButton radioButton, View childView, TextView titleView) {
        super(root);
        this.owner = radioItemAdapter;
        this.radioButton = radioButton;
        this.childView = childView;
        this.titleView = titleView;
        root.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The position must be a valid index, since it is read again below to look up the item.
        this.owner.selectedPosition = getAdapterPosition();
        Iterator<AppsListPlaceholderItem> it = this.owner.items.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            ((AppsListPlaceholderItem) next).isChecked = false;
        }
        ((AppsListPlaceholderItem) this.owner.items.get(getAdapterPosition())).isChecked = true;
        // A full refresh is needed because the previously checked row, wherever it is, must be
        // redrawn unchecked.
        this.owner.notifyDataSetChanged();
    }
}
