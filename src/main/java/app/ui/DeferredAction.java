/*
 * A Runnable that carries one int and one target and does one of three jobs when run, chosen by
 * kind. Kind 0 dims the fragment's selected-apps rows at or past the given index. Kind 1 reports a
 * font load failure with the value as the reason. Any other kind sets a side sheet's state to the
 * value. Each branch casts the target, so its type must match the kind.
 */
package app.ui;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;

public final class DeferredAction implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public DeferredAction(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Kind 0 example: with value 2 and four attached children, children 0 and 1 stay at full
        // alpha and children 2 and 3 drop to 0.6.
        switch (this.kind) {
            case 0:
                FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings = (FragmentAdvancedSliderAppsSettings) this.target;
                RecyclerView.LayoutManager layoutManager = null;
                RecyclerView recyclerView = fragmentAdvancedSliderAppsSettings.selectedAppsRecyclerView;
                // A missing recycler view or layout manager makes kind 0 do nothing.
                if (recyclerView != null) {
                    layoutManager = recyclerView.getLayoutManager();
                }
                if (layoutManager != null) {
                    // The loop covers only the layout manager's attached child views, so the index
                    // counts visible rows, not adapter positions.
                    int childCount = layoutManager.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View child = layoutManager.getChildAt(index);
                        if (child != null) {
                            // Children from the given index onwards are dimmed
                            child.setAlpha(index >= this.value ? 0.6f : 1.0f);
                        }
                    }
                    return;
                }
                return;
            case 1:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.value);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                sideSheetBehavior.setState(this.value);
                return;
        }
    }
}
