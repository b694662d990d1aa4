/*
 * A no-argument task for the overlay service whose action depends on mode. Mode 0 saves
 * "overlayHideDontAsk" as true. Mode 1 vibrates if vibrations are enabled and then moves the
 * overlay offscreen. Any other mode only vibrates if enabled. Every mode returns Unit.INSTANCE.
 */
package app.ui;

import android.os.Vibrator;

import app.ui.util.ViewUtils;
import com.oblavel.easyslider.OverlayShowingService;
import app.storage.TinyDB;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayHideTask implements Function0 {

	public final int mode;
	public final OverlayShowingService service;

	public OverlayHideTask(OverlayShowingService service, int mode) {
		this.mode = mode;
		this.service = service;
	}

	@Override
	public final Object invoke() {
		switch (mode) {
			case 0:
				TinyDB tinyDB = service.tinyDb;
				if (tinyDB == null) {
					// Throws if the service's tinyDb was never initialised, so nothing is saved.
					Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
					throw null;
				}

				tinyDB.putBoolean("overlayHideDontAsk", true);
				break;
			case 1:
				boolean vibrationsEnabled = OverlayShowingService.vibrationsEnabled;
				if (vibrationsEnabled) {
					Vibrator vibe = AppGlobals.vibrator;
					// Mode 1 passes 1 to vibrate, while the default mode passes 0.
					ViewUtils.vibrate(service, 1);
				}

				// Runs even when vibrations are off.
				service.moveOffscreen();
				break;
			default:
				vibrationsEnabled = OverlayShowingService.vibrationsEnabled;
				if (vibrationsEnabled) {
					Vibrator vibe = AppGlobals.vibrator;
					ViewUtils.vibrate(service, 0);
				}
		}

		return Unit.INSTANCE;
	}
}
