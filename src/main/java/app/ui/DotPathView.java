/*
 * Custom view that draws dotPath as evenly spaced circles through a path-dash effect. It sizes
 * itself from contentWidth and contentHeight plus padding.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.TypedValue;
import android.view.View;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;

import kotlin.jvm.internal.Intrinsics;

public final class DotPathView extends View {
    public float contentWidth;
    public float contentHeight;
    public final Path dotPath;
    public final Paint paint;

    public DotPathView(ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews) {
        super(activityAdvancedSliderEditViews, null, 0);
        Path path = new Path();
        this.dotPath = path;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(androidx.core.content.ContextCompat.getColor(activityAdvancedSliderEditViews, R.color.black_or_white));
        // Unit 1 is dp, so the dot radius is 2 dp in pixels. At density 3 that is 6 px, giving a
        // 12 px stroke and one circle every 30 px along the path.
        float applyDimension = TypedValue.applyDimension(1, 2.0f, getResources().getDisplayMetrics());
        paint.setStrokeWidth(applyDimension * 2.0f);
        // The circle is centred at (r, r), so its bounds start at the origin. TRANSLATE moves this
        // stamp along the path without rotating it.
        path.addCircle(applyDimension, applyDimension, applyDimension, Path.Direction.CW);
        paint.setPathEffect(new PathDashPathEffect(path, 5.0f * applyDimension, 0.0f, PathDashPathEffect.Style.TRANSLATE));
        // The effect keeps its own copy of the circle, so the drawn path starts empty.
        path.reset();
        this.paint = paint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        canvas.drawPath(this.dotPath, this.paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size is truncated to whole pixels before padding is added. With width 0 and no
        // padding, the fallback below requests the stroke width instead, 12 px at density 3, so
        // the requested size is never zero.
        int width = (int) (this.contentWidth - 0.0f) + this.getPaddingLeft() + this.getPaddingRight();
        int height = (int) (this.contentHeight - 0.0f) + this.getPaddingTop() + this.getPaddingBottom();
        Paint paint = this.paint;

        this.setMeasuredDimension(
                View.resolveSize(width <= 0 ? (int) (0 + paint.getStrokeWidth()) : width, widthMeasureSpec),
                View.resolveSize(height <= 0 ? (int) (0 + paint.getStrokeWidth()) : height, heightMeasureSpec)
        );
    }
}
