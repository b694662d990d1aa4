package app.ui;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

/**
 * Ignores every call and always returns h3.g_2.c.
 */
public final class NoOpListener implements r3.a_2 {
    @Override
    public final Object a() {
        int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
        return h3.g_2.c;
    }
}
