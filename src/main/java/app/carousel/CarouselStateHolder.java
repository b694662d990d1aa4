package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselStateHolder {

  public final int orientation;
  public int mode;
  public CarouselLayoutManager manager;

  public CarouselStateHolder(int offset) {
    this.orientation = offset;
  }

  /**
   * Mode 0 always gives 0. Other modes give n when J0() is true, else 0.
   */
  public final int getOffset() {
    switch (mode) {
      case 0:
        return 0;
      default:
        CarouselLayoutManager layoutManager = manager;
        return layoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? layoutManager.getWidth() : 0;
    }
  }

  public CarouselStateHolder(CarouselLayoutManager manager, int mode) {
    // orientation is derived from mode: mode 1 gives 0, and any other mode gives 1.
    this(mode == 1 ? 0 : 1);
    this.mode = mode;
    this.manager = manager;
  }

  /**
   * Stands in for the manager's own orientation helper, which Material does not make public: mode 1
   * (horizontal) when the manager scrolls horizontally, else mode 0.
   */
  public static CarouselStateHolder of(CarouselLayoutManager manager) {
    return new CarouselStateHolder(manager, manager.canScrollHorizontally() ? 1 : 0);
  }
}
