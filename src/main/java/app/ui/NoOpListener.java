/*
 * Serves as a Function0 callback for callers that need one but have no work to run.
 */
package app.ui;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Ignores every call and always returns Unit.INSTANCE.
 */
public final class NoOpListener implements Function0 {
    @Override
    public final Object invoke() {
        int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
        return Unit.INSTANCE;
    }
}
