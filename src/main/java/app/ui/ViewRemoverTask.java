/*
 * Removes an overlay view from a WindowManager in two steps selected by mode. Mode 0 stops the
 * animation, drops the click listener, hides the view, schedules a mode 1 task on the main thread
 * 300 ms later, and resets alpha and scale. Mode 1 removes the view from the window manager if it
 * still has a parent, and logs instead of failing when removal throws.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class ViewRemoverTask implements Runnable {

	public final int mode;
	public final View view;
	public final WindowManager windowManager;

	public ViewRemoverTask(View view, WindowManager windowManager, int mode) {
		this.mode = mode;
		this.view = view;
		this.windowManager = windowManager;
	}

	@Override
	public final void run() {
		View view = this.view;
		WindowManager windowManager = this.windowManager;
		switch (mode) {
			case 0:
				view.clearAnimation();
				view.setOnClickListener(null);
				// 8 is View.GONE, so the view takes no space while it waits to be removed.
				view.setVisibility(8);
				(new Handler(Looper.getMainLooper())).postDelayed(new ViewRemoverTask(view, windowManager, 1), 300L);

				// Alpha and scale are reset after the view is hidden, so the change is not seen.
				view.setAlpha(1.0F);
				view.setScaleX(1.0F);
				view.setScaleY(1.0F);
				break;
			default:
				Vibrator methodsVibrator1 = AppGlobals.vibrator;
				Intrinsics.checkNotNullParameter(view, "v");

				try {
					// A view with no parent is treated as already removed and skipped.
					if (view.getParent() != null) {
						windowManager.removeView(view);
					}
				} catch (Exception e) {
					Log.i("easyslider.GenMethods", "View already destroyed by the system.");
				}
		}
	}
}
