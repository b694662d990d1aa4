package app.ui;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenHeightView extends View {
    public final ActivityAdvancedSliderEditViews activity;
    public final Handler handler;

    public ScreenHeightView(ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews, Handler handler) {
        super(activityAdvancedSliderEditViews);
        this.activity = activityAdvancedSliderEditViews;
        this.handler = handler;
    }

    /**
     * Each draw stores the screen height minus the view's top as availableHeight, then posts a
     * ViewUpdateTask 200 ms later. A 2400 px screen with the view at 300 gives 2100.
     */
    @Override
    public final void onDraw(Canvas c) {
        Intrinsics.checkNotNullParameter(c, "canvas");
        super.onDraw(c);
        int[] location = {0, 0};
        getLocationOnScreen(location);
        ActivityAdvancedSliderEditViews activity = this.activity;
        activity.availableHeight = getResources().getDisplayMetrics().heightPixels - location[1];
        this.handler.postDelayed(new ViewUpdateTask(this, 1, activity), 200L);
    }
}
