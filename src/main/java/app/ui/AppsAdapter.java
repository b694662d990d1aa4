/*
 * Backs a RecyclerView of selectable apps and shortcuts, where each item is an
 * AppsListPlaceholderItem. onCreateViewHolder inflates a row and wraps its four views in a binding
 * for AppItemHolder2. onBindViewHolder copies an item's check state, icon, name and a display form
 * of its package string into that row, and styles shortcuts and uninstalled entries differently.
 * The holders update selectedCount through this adapter, and the selection limit is fixed at
 * construction from two stored preferences.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ContextUtilsKt;
import app.databinding.AppItemBinding;
import app.menu.AppsListPlaceholderItem;
import app.ui.util.ViewUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;

import java.net.URLDecoder;
import java.util.ArrayList;

public final class AppsAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * A raw list of AppsListPlaceholderItem. Holders and ShortcutConfirmListener read and write
     * isChecked on these entries directly, so this list is where selection lives.
     */
    public ArrayList items = new ArrayList();
    /**
     * The product of the stored column and row counts. With the defaults 2 and 3 it is 6.
     */
    public final int maxSelected;
    /**
     * The number of checked rows, kept in step by AppItemHolder2 clicks. This class does not reset
     * it when items change.
     */
    public int selectedCount;

    public AppsAdapter(Context context2) {
        this.context = context2;
        int flagNone = ActivityAdvancedSliderEditViews.FLAG_NONE;
        // The preferences are read once, so changing the grid size later does not change the limit
        // for this adapter.
        int intValue = ((Number) ContextUtilsKt.getPreference(context2, "appsMenuNumColumns", 2)).intValue();
        this.maxSelected = ((Number) ContextUtilsKt.getPreference(context2, "appsMenuNumRows", 3)).intValue() * intValue;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        try {
            AppItemHolder2 appItemHolder2 = (AppItemHolder2) baseViewHolder;
            Object obj = this.items.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            AppsListPlaceholderItem appsListPlaceholderItem = (AppsListPlaceholderItem) obj;
            appItemHolder2.checkBox.setChecked(appsListPlaceholderItem.isChecked);
            appItemHolder2.iconView.setImageDrawable(appsListPlaceholderItem.icon);
            appItemHolder2.nameView.setText(appsListPlaceholderItem.name);
            String str = appsListPlaceholderItem.packageName;
            // A leading # marks a shortcut rather than a package name. For display, the rest is
            // URL-decoded and cut at the next #.
            boolean isShortcut = StringsKt.startsWith(str, "#", false);
            TextView textView = appItemHolder2.packageView;
            if (isShortcut) {
                // Example: "#abc%20def#rest" drops the first # to give "abc%20def#rest", decodes
                // to "abc def#rest", and is then cut at the # to give "abc def".
                str = URLDecoder.decode(StringsKt.drop(str, 1), "UTF-8");
                Intrinsics.checkNotNullExpressionValue(str, "decode(...)");
                int indexOfFrom = StringsKt.indexOf(str, "#", 0, false);
                if (indexOfFrom != -1) {
                    str = str.substring(0, indexOfFrom);
                    Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
                }
            }
            textView.setText(str);
            // The layout's colour of the package line, kept to restore it on reused rows.
            if (textView.getTag() == null) {
                textView.setTag(textView.getTextColors());
            }
            Context context2 = this.context;
            TextView textView2 = appItemHolder2.nameView;
            // The name colour is set on every bind, which also clears a previous item's red on a
            // reused row.
            if (isShortcut) {
                textView2.setTextColor(ContextCompat.getColor(context2, R.color.blue_light));
            } else {
                textView2.setTextColor(ContextCompat.getColor(context2, R.color.black_or_white));
            }
            // Uninstalled entries get flag 16 on both lines, the same flag cleared below for
            // installed ones, plus a fixed colour that overrides the colours set above.
            if (!appsListPlaceholderItem.isInstalled) {
                textView2.setPaintFlags(16 | textView2.getPaintFlags());
                textView2.setTextColor(-65536);
                textView.setPaintFlags(16 | textView.getPaintFlags());
                textView.setTextColor(-65536);
            }
            // A reused row that showed a missing app loses its red colour and strike-through.
            if (appsListPlaceholderItem.isInstalled) {
                textView2.setPaintFlags(textView2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // Restores the colour list saved in the tag on the row's first bind.
                textView.setTextColor((android.content.res.ColorStateList) textView.getTag());
            }
        } catch (Throwable throwable) {
            // Any failure is thrown on unchanged, including checked ones such as the decoder's
            // UnsupportedEncodingException.
            throw rethrow(throwable);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_apps_list_item, viewGroup, false);
        // i2 tracks the ID currently being looked up, so the error message names the first view
        // that is missing.
        int i2 = R.id.item_chk;
        CheckBox checkBox = inflate.findViewById(R.id.item_chk);
        if (checkBox != null) {
            i2 = R.id.item_icon;
            ImageView imageView = inflate.findViewById(R.id.item_icon);
            if (imageView != null) {
                i2 = R.id.item_name;
                TextView textView = inflate.findViewById(R.id.item_name);
                if (textView != null) {
                    i2 = R.id.item_package_name;
                    TextView textView2 = inflate.findViewById(R.id.item_package_name);
                    if (textView2 != null) {
                        return new AppItemHolder2(this, new AppItemBinding((RelativeLayout) inflate, checkBox, imageView, textView, textView2));
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }

    /**
     * Shows a toast naming the limit only when the count is strictly above it. At exactly 6 of 6,
     * nothing is shown.
     */
    public final void showLimitWarning() {
        int i = this.selectedCount;
        int i2 = this.maxSelected;
        if (i > i2) {
            Vibrator vibrator = AppGlobals.vibrator;
            Context context2 = this.context;
            String string = context2.getString(R.string.max_apps_selected, Integer.valueOf(i2));
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            ViewUtils.showToast(context2, string);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // This never returns normally. The RuntimeException return type only lets callers write
        // throw rethrow(e) so the compiler treats the catch block as ending.
        throw (T) thrown;
    }
}
