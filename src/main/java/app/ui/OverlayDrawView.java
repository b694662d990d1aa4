/*
 * A view owned by the overlay service. On every draw it records its screen position into the
 * service, marks navigation as blocked, schedules a ViewUpdateTask 200 ms later and then invokes
 * the supplied callback.
 */
package app.ui;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.oblavel.easyslider.OverlayShowingService;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class OverlayDrawView extends View {
    public final OverlayShowingService service;
    public final Handler handler;
    public final Function0 callback;

    public OverlayDrawView(OverlayShowingService overlayShowingService, Handler handler, Function0 callback) {
        super(overlayShowingService);
        this.service = overlayShowingService;
        this.handler = handler;
        this.callback = callback;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        OverlayShowingService overlayShowingService = this.service;
        // Writes into the service's shared array, so the service sees the position as of the
        // latest draw.
        getLocationOnScreen(overlayShowingService.locationOnScreen);
        overlayShowingService.navigationBlocked = true;
        // Because this runs in onDraw, every redraw posts another task.
        this.handler.postDelayed(new ViewUpdateTask(this, 4, overlayShowingService), 200L);
        this.callback.invoke();
    }
}
