/*
 * Runnable steps for the overlay service, picked by mode. Mode 4 fades the touch button to
 * transparent over 400 ms and chains a mode 0 task that clears its animation. Mode 1 refreshes the
 * overlay, mode 2 resets the tap count and mode 3 handles a long press. Any other mode refreshes
 * the running service with its locale context on API 26 and later.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;

import app.util.ContextUtilsKt;
import com.oblavel.easyslider.OverlayShowingService;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayTask implements Runnable {

	public final int mode;
	public final OverlayShowingService service;

	public OverlayTask(OverlayShowingService service, int mode) {
		this.mode = mode;
		this.service = service;
	}

	@Override
	public final void run() {
		OverlayShowingService service = this.service;
		View touchButton;
		switch (mode) {
			case 0:
				touchButton = service.touchButton;
				// Throws if the service has no touch button.
				Intrinsics.checkNotNull(touchButton);
				touchButton.clearAnimation();
				break;
			case 1:
				boolean animationsEnabled = OverlayShowingService.advancedSliderAnimations;
				service.refreshOverlay();
				break;
			case 2:
				service.tapCount = 0;
				break;
			case 3:
				animationsEnabled = OverlayShowingService.advancedSliderAnimations;
				service.handleLongPress();
				break;
			case 4:
				touchButton = service.touchButton;
				Intrinsics.checkNotNull(touchButton);
				ViewPropertyAnimator animate = touchButton.animate();
				animate.alpha(0.0F);
				animate.setDuration(400L);
				// Once the fade ends, a new mode 0 task for the same service clears the button's
				// animation.
				animate.withEndAction((Runnable) (new OverlayTask(service, 0)));
				break;
			default:
				// Skipped unless the service flags itself as running and the device is on API 26
				// or newer.
				if (service.overlayServiceRunning && android.os.Build.VERSION.SDK_INT >= 26) {
					try {
						animationsEnabled = OverlayShowingService.advancedSliderAnimations;
						Context localeContext = service.localeContext;
						if (localeContext == null) {
							Intrinsics.throwUninitializedPropertyAccessException("contextLocale");
							throw null;
						}

						// Runs inside the try, so any exception from the refresh, or from a
						// missing localeContext, is caught and ignored.
						ContextUtilsKt.refreshService(service, localeContext);
					} catch (Exception e) {
					}
				}
		}

	}
}
