/*
 * Holds one row of the app-picker list and toggles its selection when the row is tapped. The
 * holder reads and writes the owning adapter's shared selectedCount and reads maxSelected. It also
 * copies the checkbox state into the adapter's item at the bound position, so a row shows the
 * right state when it is rebound. Going over the limit still checks the row and only adds a
 * warning toast.
 */
package app.ui;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.databinding.AppItemBinding;
import app.menu.AppsListPlaceholderItem;
import app.ui.util.ViewUtils;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.oblavel.easyslider.R;

public final class AppItemHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AppsAdapter adapter;
    public final CheckBox checkBox;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView packageView;

    @Override // java.lang.Object
    public final String toString() {
        return super.toString() + " '" + ((Object) this.packageView.getText()) + '\'';
    }

    public AppItemHolder2(AppsAdapter appsAdapter, AppItemBinding appItemBinding) {
        super(appItemBinding.root);
        this.adapter = appsAdapter;
        CheckBox checkBox2 = appItemBinding.checkBox;
        this.checkBox = checkBox2;
        ImageView imageView = appItemBinding.iconView;
        this.iconView = imageView;
        TextView textView = appItemBinding.nameView;
        this.nameView = textView;
        TextView textView2 = appItemBinding.packageView;
        this.packageView = textView2;
        // The whole row receives clicks, not just the checkbox, so onClick flips the checkbox by
        // hand.
        appItemBinding.root.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // This is the limit shown in the toast text. With the default preferences it is 6 (2
        // columns times 3 rows).
        int i = this.adapter.maxSelected;
        if (!this.checkBox.isChecked()) {
            this.checkBox.setChecked(true);
            AppsAdapter appsAdapter = this.adapter;
            // Selecting past the limit is allowed. With a limit of 6, the seventh tap makes the
            // count 7 and triggers the toast instead of being refused.
            appsAdapter.selectedCount++;
            appsAdapter.showLimitWarning();
            if (this.adapter.selectedCount > i) {
                Vibrator vibrator = AppGlobals.vibrator;
                Context context = this.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                String string = this.adapter.context.getString(R.string.max_apps_selected, Integer.valueOf(i));
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                ViewUtils.showToast(context, string);
            }
        } else {
            this.checkBox.setChecked(false);
            AppsAdapter appsAdapter2 = this.adapter;
            int i2 = appsAdapter2.selectedCount;
            // This guard keeps the count from going negative if it was already 0 when a checked
            // row is cleared.
            if (i2 > 0) {
                appsAdapter2.selectedCount = i2 - 1;
            }
        }
        ((AppsListPlaceholderItem) this.adapter.items.get(getBindingAdapterPosition())).isChecked = this.checkBox.isChecked();
    }
}
