/*
 * Binder that hands bound clients the OverlayShowingService instance it wraps.
 */
package app.ui;

import android.os.Binder;

import com.oblavel.easyslider.OverlayShowingService;

public final class ServiceBinder extends Binder {
    public final OverlayShowingService service;

    public ServiceBinder(OverlayShowingService overlayShowingService) {
        super();
        this.service = overlayShowingService;
    }
}
