/*
 * Pairs a CarouselLayoutManager with a mode; getOffset returns 0 in mode 0, and otherwise the
 * manager's n when its J0() is true, else 0.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselStateHolder {

  public final int orientation;
  public int mode;
  public CarouselLayoutManager manager;

  public CarouselStateHolder(int offset) {
    this.orientation = offset;
  }

  public final int getOffset() {
    switch (mode) {
      case 0:
        return 0;
      default:
        CarouselLayoutManager layoutManager = manager;
        return layoutManager.J0() ? layoutManager.n : 0;
    }
  }

  public CarouselStateHolder(CarouselLayoutManager manager, int mode) {
    // Mode 1 stores orientation 0, and any other mode stores 1.
    this(mode == 1 ? 0 : 1);
    this.mode = mode;
    this.manager = manager;
  }
}
