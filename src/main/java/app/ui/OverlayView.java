/*
 * An overlay view that reapplies the service's locale whenever its window visibility changes, on
 * API 26 and above, while the overlay is attached.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

import app.util.ContextUtilsKt;
import com.oblavel.easyslider.OverlayShowingService;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayView extends View {
    public final OverlayShowingService overlayService;

    public OverlayView(OverlayShowingService overlayShowingService) {
        super(overlayShowingService);
        this.overlayService = overlayShowingService;
    }

    @Override // android.view.View
    public final void onWindowVisibilityChanged(int i) {
        // Skipped below API 26 and whenever the service reports that no overlay is attached.
        if (Build.VERSION.SDK_INT >= 26 && this.overlayService.overlayAttached) {
            try {
                OverlayShowingService overlayShowingService = this.overlayService;
                boolean advancedSliderAnimations = OverlayShowingService.advancedSliderAnimations;
                Context context = overlayShowingService.localeContext;
                // An unset locale context throws here. The catch below swallows that, as it does
                // any failure in applying the locale, so the visibility change still reaches
                // super.
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contextLocale");
                    throw null;
                }
                ContextUtilsKt.applyLocaleContext(overlayShowingService, context);
            } catch (Exception unused) {
            }
        }
        super.onWindowVisibilityChanged(i);
    }
}
