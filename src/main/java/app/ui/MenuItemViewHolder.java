/*
 * Holds one checkbox row of the menus list and toggles it when the row is tapped. The adapter's
 * shared selectedCount caps selection at three: a fourth check is refused with a toast, and
 * unchecking lowers the count but never below zero. After each tap, the row's
 * OverlayMenuPlaceholderItem.isChecked is copied from the checkbox, so the adapter's items reflect
 * the choice.
 */
package app.ui;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.databinding.MenuOptionItemBinding;
import app.menu.OverlayMenuPlaceholderItem;
import app.ui.util.ViewUtils;
import com.oblavel.easyslider.R;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final MenuListAdapter adapter;

    public final CheckBox checkBox;

    public final TextView nameView;

    public MenuItemViewHolder(MenuListAdapter adapter, MenuOptionItemBinding binding) {
        super(binding.root);
        this.adapter = adapter;

        checkBox = binding.checkBox;
        nameView = binding.nameView;

        // The whole row is the click target, not just the checkbox.
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        CompoundButton checkBox = this.checkBox;
        boolean isChecked = checkBox.isChecked();
        MenuListAdapter adapter = this.adapter;
        if (!isChecked) {
            // at most three menus can be selected
            if (adapter.selectedCount < 3) {
                // For example, with two rows checked, this tap checks the row and raises the count
                // to 3; the next unchecked row tapped then gets the toast.
                checkBox.setChecked(true);
                adapter.selectedCount++;
            } else {
                Vibrator methodsVibrator = AppGlobals.vibrator;
                Context context = itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // The same limit of 3 is passed as the format argument, so the message matches the
                // check.
                String text = adapter.context.getString(R.string.max_menus_selected, 3);
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                ViewUtils.showToast(context, text);
            }
        } else {
            checkBox.setChecked(false);
            int selectedCount = adapter.selectedCount;
            // The guard keeps the count at 0 rather than letting it go negative.
            if (selectedCount > 0) {
                selectedCount--;
                adapter.selectedCount = selectedCount;
            }
        }

        // Reads the checkbox after any change, so a refused check stores false for this item.
        OverlayMenuPlaceholderItem item = (OverlayMenuPlaceholderItem) adapter.items.get(this.getBindingAdapterPosition());
        item.isChecked = checkBox.isChecked();
    }

    @Override
    public final String toString() {
        // Returns an empty string instead of the default ViewHolder description.
        return "";
    }
}
