/*
 * Turns a shortcut picker's result into a checked entry at the top of the apps settings list.
 * Intent, name and icon are read from the legacy shortcut extras, and the icon is either a
 * returned bitmap or a drawable looked up in the shortcut's own package. A result is added only
 * when it has both an intent and an icon; the adapter is then refreshed, its selected count raised
 * and the list scrolled to the top. Equality is defined through a reference to the fragment's
 * result method.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.os.Vibrator;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.AppsListPlaceholderItem;

import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;

import compat.ShortcutExtras;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Adds the shortcut returned by the shortcut picker to the top of the apps list.
 */
public final class ShortcutResultListener implements ActivityResultCallback<ActivityResult> {

    public final FragmentAdvancedSliderAppsSettings fragment;

    public ShortcutResultListener(FragmentAdvancedSliderAppsSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Cancelled pickers and results without data are ignored.
        if (result == null || result.getResultCode() != Activity.RESULT_OK) return;
        Intent data = result.getData();
        if (data == null) return;
        Vibrator vibrator = AppGlobals.vibrator;
        int sdk = Build.VERSION.SDK_INT;
        Intent intent;
        // From API 33 the untyped getParcelableExtra is deprecated, so the typed lookups in
        // ShortcutExtras are used; older versions read the extra and keep it only if it has the
        // expected class.
        if (sdk >= 33) {
            intent = (Intent) ShortcutExtras.getIntentExtra(data);
        } else {
            Parcelable intentExtra = data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
            intent = intentExtra instanceof Intent ? (Intent) intentExtra : null;
        }
        String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
        Bitmap icon;
        if (sdk >= 33) {
            icon = (Bitmap) ShortcutExtras.getIconExtra(data);
        } else {
            Parcelable iconExtra = data.getParcelableExtra("android.intent.extra.shortcut.ICON");
            icon = iconExtra instanceof Bitmap ? (Bitmap) iconExtra : null;
        }
        Drawable drawable = null;
        FragmentAdvancedSliderAppsSettings fas = this.fragment;
        // A bitmap icon takes precedence, and the icon resource extra is consulted only when no
        // bitmap came back.
        if (icon != null) {
            Resources res = fas.requireActivity().getResources();
            Intrinsics.checkNotNullExpressionValue(res, "getResources(...)");
            drawable = new BitmapDrawable(res, icon);
        } else {
            Intent.ShortcutIconResource resource;
            if (sdk >= 33) {
                resource = (Intent.ShortcutIconResource) ShortcutExtras.getIconResourceExtra(data);
            } else {
                Parcelable resourceExtra = data.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
                resource = resourceExtra instanceof Intent.ShortcutIconResource
                        ? (Intent.ShortcutIconResource) resourceExtra : null;
            }
            if (resource != null) {
                try {
                    Resources res2 = fas.requireContext().getPackageManager().getResourcesForApplication(resource.packageName);
                    Intrinsics.checkNotNullExpressionValue(res2, "getResourcesForApplication(...)");
                    // getIdentifier returns 0 when no drawable of that name exists, which leaves
                    // drawable null; a missing package or any other exception is swallowed with
                    // the same result, so the shortcut is dropped.
                    int resId = res2.getIdentifier(resource.resourceName, "drawable", resource.packageName);
                    if (resId != 0) {
                        drawable = res2.getDrawable(resId, null);
                    }
                } catch (Exception unused) {
                }
            }
        }
        if (intent != null && drawable != null) {
            // Shortcuts that would place a call are stored as dial actions, which open the dialer
            // with the number instead.
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.CALL")) {
                intent.setAction("android.intent.action.DIAL");
            }
            // The intent is serialised with toUri and prefixed with '#' to form the item's stored
            // string; name must not be null here or the check throws.
            String uri = intent.toUri(0);
            AppsAdapter adapter = fas.appsDialogAdapter;
            Intrinsics.checkNotNull(adapter);
            ArrayList list = adapter.items;
            Intrinsics.checkNotNull(name);
            list.add(0, new AppsListPlaceholderItem("0", drawable, name, "#" + uri, true, true));
            RecyclerView.Adapter dialogAdapter = fas.appsDialogAdapter;
            Intrinsics.checkNotNull(dialogAdapter);
            // The whole list is redrawn because every existing item has moved down by one
            // position.
            dialogAdapter.notifyDataSetChanged();
            AppsAdapter adapter3 = fas.appsDialogAdapter;
            Intrinsics.checkNotNull(adapter3);
            // Added checked, it counts toward the limit as a checked app does.
            adapter3.selectedCount++;
            adapter3.showLimitWarning();
            RecyclerView recyclerView = fas.appsDialogRecyclerView;
            Intrinsics.checkNotNull(recyclerView);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Bound reference to the fragment's onShortcutActivityResult, used only to give equals and
     * hashCode their meaning: two listeners built for the same fragment compare equal and hash
     * alike.
     */
    public final FunctionReferenceImpl createReference() {
        return new FunctionReferenceImpl(
        1, fragment, FragmentAdvancedSliderAppsSettings.class,
                "onShortcutActivityResult", "onShortcutActivityResult(Landroidx/activity/result/ActivityResult;)V", 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof ActivityResultCallback) && (obj instanceof ShortcutResultListener)) {
            return createReference().equals(
                    ((ShortcutResultListener) obj).createReference());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() { return createReference().hashCode(); }
}
