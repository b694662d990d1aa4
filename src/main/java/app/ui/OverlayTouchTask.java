/*
 * Function object that reacts to overlay touches in one of three modes, chosen by type. Type 0
 * moves the advanced slider window to follow a drag, pinned to the configured screen edge. Type 1
 * draws a highlight circle at the touch point in its own full-screen overlay window, then fades
 * and grows it. Any other type hides a view and schedules its removal after 300 ms. The drawable,
 * layout params, frame and highlight view are stored on the service, created when missing and
 * reused by later calls.
 */
package app.ui;

import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.brightness.AdvancedSliderOverlay;

import com.oblavel.easyslider.OverlayShowingService;
import android.support.v4.media.session.ContextUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class OverlayTouchTask implements Function0 {
    /**
     * 0 for drag, 1 for the touch highlight, any other value for dismissing a view; the View
     * constructor always sets 2.
     */
    public final int type;

    /**
     * A MotionEvent for types 0 and 1 and a View otherwise; invoke casts it according to type.
     */
    public final Object target;

    public final OverlayShowingService service;

    public OverlayTouchTask(View view, OverlayShowingService overlayShowingService) {
        this.type = 2;
        this.target = view;
        this.service = overlayShowingService;
    }

    public OverlayTouchTask(OverlayShowingService overlayShowingService, MotionEvent motionEvent, int type) {
        this.type = type;
        this.service = overlayShowingService;
        this.target = motionEvent;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        OverlayShowingService overlayShowingService = this.service;
        Object target = this.target;
        switch (type) {
            case 0:
                MotionEvent motionEvent = (MotionEvent) target;
                // Nothing is repositioned until the service's moved flag is set.
                if (overlayShowingService.moved) {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    // Raw coordinates are screen-based; subtracting the service's screen location
                    // gives offsets relative to that location.
                    int[] location = overlayShowingService.screenLocation;
                    String position = OverlayShowingService.overlayPosition;
                    int offsetX = 0;
                    if (position != null) {
                        // The edge position fixes one axis and lets the other follow the finger:
                        // top and bottom fix y at edgeDistance from that edge, and left and right
                        // fix x. E.g. bottom on a 2400-pixel-high screen, with edgeDistance 100
                        // and location y 0, gives y = 2300.
                        switch (position) {
                            case "bottom":
                                offsetX = rawX - location[0];
                                rawY = (overlayShowingService.getResources().getDisplayMetrics().heightPixels - OverlayShowingService.edgeDistance) - location[1];
                                break;
                            case "top":
                                offsetX = rawX - location[0];
                                rawY = OverlayShowingService.edgeDistance;
                                break;
                            case "left":
                                offsetX = OverlayShowingService.edgeDistance;
                                rawY -= location[1];
                                break;
                            case "right":
                                offsetX = overlayShowingService.getResources().getDisplayMetrics().widthPixels - OverlayShowingService.edgeDistance;
                                rawY -= location[1];
                                break;
                            default:
                                offsetX = rawX - location[0];
                                rawY -= location[1];
                                break;
                        }
                    } else {
                        offsetX = rawX - location[0];
                        rawY -= location[1];
                    }
                    AdvancedSliderOverlay advancedSliderOverlay = overlayShowingService.advancedSlider;
                    // Without an advanced slider overlay, the computed position is dropped.
                    if (advancedSliderOverlay != null) {
                        advancedSliderOverlay.positionWindow(offsetX, rawY);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                MotionEvent motionEvent2 = (MotionEvent) target;
                boolean animations = OverlayShowingService.advancedSliderAnimations;
                int rawX2 = (int) motionEvent2.getRawX();
                int rawY2 = (int) motionEvent2.getRawY();
                int[] location2 = overlayShowingService.screenLocation;
                // The oval drawable with its shader factory is built once and kept on the service
                // for later touches.
                if (overlayShowingService.paintDrawable == null) {
                    GlowShaderFactory shaderFactory = new GlowShaderFactory();
                    overlayShowingService.paintDrawable = new PaintDrawable();
                    ShapeDrawable shapeDrawable = overlayShowingService.paintDrawable;
                    Intrinsics.checkNotNull(shapeDrawable);
                    shapeDrawable.setShape(new OvalShape());
                    ShapeDrawable shapeDrawable2 = overlayShowingService.paintDrawable;
                    Intrinsics.checkNotNull(shapeDrawable2);
                    shapeDrawable2.setShaderFactory(shaderFactory);
                }
                if (overlayShowingService.highlightParams == null) {
                    // A full-screen translucent window with flags 56, i.e. not focusable, not
                    // touchable and not touch-modal, so the highlight takes no input. Both param
                    // objects are created together when highlightParams is missing.
                    overlayShowingService.highlightWindowParams = new android.view.WindowManager.LayoutParams(-1, -1, overlayShowingService.overlayWindowType, 56, -3);
                    // The circle is highlightSize pixels wide and high.
                    overlayShowingService.highlightParams = new android.widget.FrameLayout.LayoutParams(ContextUtils.highlightSize, ContextUtils.highlightSize);
                }
                View view = overlayShowingService.highlightView;
                if (view != null) {
                    // Stops a fade still running from the previous touch before its alpha and
                    // scale are reset below.
                    view.clearAnimation();
                }
                // If either the frame or the highlight view is missing, the old highlight is
                // cleared and both are rebuilt, with the view added to the frame.
                if (overlayShowingService.touchFrame == null || overlayShowingService.highlightView == null) {
                    overlayShowingService.clearHighlight();
                    overlayShowingService.touchFrame = new FrameLayout(overlayShowingService);
                    ViewGroup viewGroup = overlayShowingService.touchFrame;
                    Intrinsics.checkNotNull(viewGroup);
                    // Layout direction 0 is left-to-right, which keeps the child at the frame's
                    // left edge, so the translations below count from the left.
                    viewGroup.setLayoutDirection(0);
                    overlayShowingService.highlightView = new View(overlayShowingService);
                    View view3 = overlayShowingService.highlightView;
                    Intrinsics.checkNotNull(view3);
                    view3.setLayoutDirection(0);
                    View view4 = overlayShowingService.highlightView;
                    Intrinsics.checkNotNull(view4);
                    view4.setBackground(overlayShowingService.paintDrawable);
                    ViewGroup viewGroup2 = overlayShowingService.touchFrame;
                    Intrinsics.checkNotNull(viewGroup2);
                    viewGroup2.addView(overlayShowingService.highlightView, overlayShowingService.highlightParams);
                }
                View view2 = overlayShowingService.highlightView;
                Intrinsics.checkNotNull(view2);
                // Resets alpha and scale, since the previous fade leaves them at 0 and 1.5.
                view2.setAlpha(1.0f);
                view2.setScaleX(1.0f);
                view2.setScaleY(1.0f);
                // Centres the circle on the touch, e.g. raw x 500, location x 0 and highlightSize
                // 200 give a translation of 400.
                view2.setTranslationX((float) rawX2 - location2[0] - ContextUtils.highlightSize / 2);
                view2.setTranslationY((float) rawY2 - location2[1] - ContextUtils.highlightSize / 2);
                View view5 = overlayShowingService.touchFrame;
                Intrinsics.checkNotNull(view5);
                // The frame is added to the window manager only when it is not already attached,
                // so repeated touches reuse one window.
                if (view5.getParent() == null) {
                    ViewManager windowManager = overlayShowingService.windowManager;
                    Intrinsics.checkNotNull(windowManager);
                    windowManager.addView(overlayShowingService.touchFrame, overlayShowingService.highlightWindowParams);
                }
                View view6 = overlayShowingService.highlightView;
                Intrinsics.checkNotNull(view6);
                // Fades out while growing by half over 500 ms, then runs OverlayTask type 1 on the
                // service.
                view6.animate().alpha(0.0f).scaleX(1.5f).scaleY(1.5f).setDuration(500L).withEndAction(new OverlayTask(overlayShowingService, 1));
                return Unit.INSTANCE;
            default:
                View view7 = (View) target;
                boolean animations2 = OverlayShowingService.advancedSliderAnimations;
                // Clicks and animations are removed before hiding (visibility 8 is GONE), so the
                // view cannot be tapped during the 300 ms wait.
                view7.clearAnimation();
                view7.setOnClickListener(null);
                view7.setVisibility(8);
                // ViewRemovalTask type 1 later detaches the view from the window manager, posted
                // on the service's restore handler.
                overlayShowingService.restoreHandler.postDelayed(new app.ui.ViewRemovalTask(view7, overlayShowingService, 1), 300L);
                return Unit.INSTANCE;
        }
    }
}
