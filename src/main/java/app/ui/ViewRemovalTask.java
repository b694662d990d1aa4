/*
 * Runnable with two modes for overlay views owned by the service. Type 0 shrinks the view to 60%
 * size while making it transparent over 300 ms. As the end action it hands a DelayedAction an
 * OverlayTouchTask for the view, and that task hides the view and schedules this class's type 1.
 * Any other type detaches the view from the window manager if it is attached, logs instead of
 * failing when removal throws, and clears the service's active layout.
 */
package app.ui;

import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;

import com.oblavel.easyslider.OverlayShowingService;
import kotlin.jvm.internal.Intrinsics;

public final class ViewRemovalTask implements Runnable {
    public final int type;

    public final View view;

    public final OverlayShowingService service;

    public ViewRemovalTask(View view, OverlayShowingService overlayShowingService, int type) {
        this.type = type;
        this.view = view;
        this.service = overlayShowingService;
    }

    @Override
    public final void run() {
        int type = this.type;
        OverlayShowingService overlayShowingService = this.service;
        View view = this.view;
        switch (type) {
            case 0:
                boolean animations = OverlayShowingService.advancedSliderAnimations;
                Vibrator vibrator = AppGlobals.vibrator;
                Intrinsics.checkNotNull(overlayShowingService.windowManager);
                app.ui.OverlayTouchTask touchTask = new app.ui.OverlayTouchTask(view, overlayShowingService);
                Intrinsics.checkNotNullParameter(view, "v");
                // Scale 0.6 and alpha 0 are end values; the DelayedAction receives the touch task
                // that continues the dismissal.
                view.animate().alpha(0.0f).scaleX(0.6f).scaleY(0.6f).setDuration(300L).withEndAction(new app.tasks.DelayedAction(4, touchTask));
                return;
            default:
                boolean animations2 = OverlayShowingService.advancedSliderAnimations;
                Vibrator vibrator2 = AppGlobals.vibrator;
                ViewManager windowManager2 = overlayShowingService.windowManager;
                Intrinsics.checkNotNull(windowManager2);
                Intrinsics.checkNotNullParameter(view, "v");
                try {
                    // getParent is non-null only while the view is attached; the catch covers
                    // removal failing anyway, e.g. when the system has already destroyed the view.
                    if (view.getParent() != null) {
                        windowManager2.removeView(view);
                    }
                } catch (Exception e) {
                    Log.i("easyslider.GenMethods", "View already destroyed by the system.");
                }
                // Cleared in every case, whether removal succeeded, was skipped or failed.
                overlayShowingService.activeLayout = null;
                return;
        }
    }
}
