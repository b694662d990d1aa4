/*
 * Removes an overlay view in two steps. Step 0 stops its animation, hides it and reposts itself as
 * step 1 after 300 ms on the main handler. Step 1 removes the view from the window manager and
 * clears both the shared reference and ViewRefs.removableView.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;

import kotlin.jvm.internal.Ref;

public final class DelayedViewRemover implements Runnable {
    public final int step;
    public final Ref.ObjectRef viewRef;
    public final WindowManager windowManager;

    public DelayedViewRemover(Ref.ObjectRef viewRef, WindowManager windowManager, int step) {
        this.step = step;
        this.viewRef = viewRef;
        this.windowManager = windowManager;
    }

    @Override
    public final void run() {
        // Any step other than 0 runs the removal branch.
        switch (this.step) {
            case 0:
                Ref.ObjectRef holder = this.viewRef;
                View frameLayout = (ViewGroup) holder.element;
                if (frameLayout != null) {
                    frameLayout.clearAnimation();
                }
                frameLayout = (ViewGroup) holder.element;
                if (frameLayout != null) {
                    // 8 is View.GONE: the view stays attached but takes no space until the delayed
                    // step removes it.
                    frameLayout.setVisibility(8);
                }

                ViewRefs.mainHandler.postDelayed(new DelayedViewRemover(holder, this.windowManager, 1), 300L);
                break;
            default:
                Ref.ObjectRef holder2 = this.viewRef;
                ViewManager windowManager = this.windowManager;

                try {
                    holder = holder2;
                    View frame = (ViewGroup) holder.element;
                    ViewParent parent;
                    if (frame != null)
                        parent = frame.getParent();
                    else
                        parent = null;
                    // A view with no parent is not attached, so removeView is skipped and the
                    // references are kept. After one removal the element is null, so a second run
                    // does nothing.
                    if (parent != null) {
                        windowManager.removeView((View) holder.element);
                        holder.element = null;
                        ViewRefs.removableView = null;
                    }
                } catch (Exception e) {
                    // Removal failures are ignored
                    break;
                }
        }
    }
}
