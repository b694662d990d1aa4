/*
 * Sets one drawable as the background of selected rows in a preference fragment's list view. Each
 * row is found by its position among the list's children, and any position that cannot be reached
 * is skipped. BlinkRunnable posts it to the UI handler, alternating it with ViewUpdateTask.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceFragmentCompat;

import com.oblavel.easyslider.MainActivity;

import androidx.core.view.ViewGroupKt;
import kotlin.jvm.internal.Intrinsics;

public final class ApplyBackgroundRunnable implements Runnable {
    public final int[] viewIds;
    public final MainActivity.HeaderFragment fragment;
    public final Drawable background;

    public ApplyBackgroundRunnable(int[] iArr, MainActivity.HeaderFragment headerFragment, Drawable drawable) {
        this.viewIds = iArr;
        this.fragment = headerFragment;
        this.background = drawable;
    }

    @Override
    public final void run() {
        int[] iArr = this.viewIds;
        PreferenceFragmentCompat preferenceFragmentCompat = this.fragment;
        Drawable drawable = this.background;
        for (int viewId : iArr) {
            try {
                Intrinsics.checkNotNullExpressionValue(preferenceFragmentCompat.getListView(), "getListView(...)");
                // ViewGroupKt.get treats the value as a child index and throws
                // IndexOutOfBoundsException for a row that is not currently laid out; the empty
                // catch skips that row and the loop goes on.
                ViewGroupKt.get(preferenceFragmentCompat.getListView(), viewId).setBackground(drawable);
            } catch (Exception unused) {
            }
        }
    }
}
