/*
 * Draws a magenta line for each entry of debugItems over a RecyclerView that uses a Material
 * CarouselLayoutManager. Each entry gets one line on the zero edge, running in y when the
 * manager's I0() is true and in x otherwise. The line's ends are taken from the manager's
 * CarouselStateHolder q according to that holder's mode. debugItems wraps a list that is empty
 * when built and cannot be changed through this field.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.color.ColorState;
import app.recycler.ListDecoration;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.oblavel.easyslider.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CarouselDebugDecoration extends ListDecoration {

  public final Paint paint;
  public final List debugItems;

  public CarouselDebugDecoration() {
    paint = new Paint();
    List emptyItems = new ArrayList();
    debugItems = Collections.unmodifiableList(emptyItems);
    paint.setStrokeWidth(5.0F);
    paint.setColor(Color.MAGENTA);
  }

  @Override
  public final void draw(Canvas canvas, RecyclerView parent) {
    // The width comes from the dimension resource on each draw and replaces the 5 set in the
    // constructor.
    float lineWidth = parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);

    Paint linePaint = paint;
    linePaint.setStrokeWidth(lineWidth);
    Iterator iterator = debugItems.iterator();

    while(iterator.hasNext()) {
      ModeCallback item = (ModeCallback) iterator.next();
      // getClass throws NullPointerException for a null entry before anything is drawn.
      item.getClass();
      ThreadLocal colorCache = ColorState.cache;
      // Blends magenta towards blue at fraction 0, which leaves plain magenta.
      float inverse = 1.0F - 0.0F;
      float alpha = Color.alpha(Color.BLUE) * 0.0F + Color.alpha(Color.MAGENTA) * inverse;
      float red = Color.red(Color.BLUE) * 0.0F + Color.red(Color.MAGENTA) * inverse;
      float green = Color.green(Color.BLUE) * 0.0F + Color.green(Color.MAGENTA) * inverse;
      float blue = Color.blue(Color.BLUE) * 0.0F + Color.blue(Color.MAGENTA) * inverse;
      paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
      float start;
      float end;
      if (((CarouselLayoutManager)parent.getLayoutManager()).I0()) {
        CarouselStateHolder sizes = ((CarouselLayoutManager)parent.getLayoutManager()).q;
        // Mode 0 starts at 0 and ends at the manager's o; any other mode starts at J() and ends at
        // o minus G().
        switch (sizes.mode) {
          case 0:
            start = 0.0F;
            break;
          default:
            start = sizes.manager.J();
            break;
        }
        CarouselStateHolder sizes1 = ((CarouselLayoutManager) parent.getLayoutManager()).q;
        switch (sizes1.mode) {
          case 0:
            end = sizes1.manager.o;
            break;
          default:
            end = (float) (sizes1.manager.o - sizes1.manager.G());
            break;
        }
        canvas.drawLine(0.0F, start, 0.0F, end, paint);
      } else {
        CarouselStateHolder sizes = ((CarouselLayoutManager)parent.getLayoutManager()).q;
        // Here mode 0 starts at H() and ends at n minus I(); any other mode runs from 0 to n.
        switch (sizes.mode) {
          case 0:
            start = sizes.manager.H();
            break;
          default:
            start = 0.0F;
        }

        CarouselStateHolder sizes1 = ((CarouselLayoutManager) parent.getLayoutManager()).q;
        switch (sizes1.mode) {
          case 0:
            end = (float) (sizes1.manager.n - sizes1.manager.I());
            break;
          default:
            end = sizes1.manager.n;
        }
        canvas.drawLine(start, 0.0F, end, 0.0F, paint);
      }
    }

  }
}
