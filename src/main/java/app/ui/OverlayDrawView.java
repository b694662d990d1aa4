package app.ui;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.oblavel.easyslider.OverlayShowingService;

public final class OverlayDrawView extends View {
    public final OverlayShowingService service;
    public final Handler handler;
    public final r3.a_2 callback;

    public OverlayDrawView(OverlayShowingService overlayShowingService, Handler handler, r3.a_2 callback) {
        super(overlayShowingService);
        this.service = overlayShowingService;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Every draw refreshes the service's on-screen position, sets navigationBlocked, and posts a
     * ViewUpdateTask 200 ms later. Repeated draws queue one task each. The callback runs last,
     * synchronously.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        s3.g_2.e(canvas, "canvas");
        super.onDraw(canvas);
        OverlayShowingService overlayShowingService = this.service;
        getLocationOnScreen(overlayShowingService.locationOnScreen);
        overlayShowingService.navigationBlocked = true;
        this.handler.postDelayed(new ViewUpdateTask(this, 4, overlayShowingService), 200L);
        this.callback.a();
    }
}
