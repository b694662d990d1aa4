package app.brightness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One straight marker line across a slider's track. setRange(start, end, width) gives the line's
 * length |end - start| and thickness: start below end draws it top to bottom, start above end
 * left to right.
 */
public final class SliderLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float start;
    private float end;
    private float lineWidth;

    public SliderLine(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRange(float start, float end, float lineWidth) {
        this.start = start;
        this.end = end;
        this.lineWidth = lineWidth;
        paint.setStrokeWidth(lineWidth);
        requestLayout();
        invalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private boolean isVertical() {
        return start <= end;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = (int) Math.ceil(Math.abs(end - start));
        int thickness = (int) Math.ceil(lineWidth);
        if (isVertical()) {
            setMeasuredDimension(thickness, length);
        } else {
            setMeasuredDimension(length, thickness);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = Math.abs(end - start);
        float middle = lineWidth / 2;
        if (isVertical()) {
            canvas.drawLine(middle, 0, middle, length, paint);
        } else {
            canvas.drawLine(0, middle, length, middle, paint);
        }
    }
}
