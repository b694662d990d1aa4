/*
 * Derives each size from edge differences; posting defers the work to the view's message queue
 * instead of running it inside the layout pass.
 */
package app.carousel;

import android.view.View;

import app.tasks.DelayedAction;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Posts an update of the carousel whenever the view's size changes.
 */
public final class CarouselLayoutListener implements View.OnLayoutChangeListener {

  public final CarouselLayoutManager layoutManager;

  public CarouselLayoutListener(CarouselLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public final void onLayoutChange(
          View view, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int newWidth = right - left;
    int newHeight = bottom - top;
    int oldWidth = oldRight - oldLeft;
    int oldHeight = oldBottom - oldTop;
    // A pure move, such as left 0 to 10 with right 100 to 110, keeps the width at 100 and posts
    // nothing.
    if (newWidth != oldWidth || newHeight != oldHeight) {
      view.post(new DelayedAction(7, layoutManager));
    }
  }
}
