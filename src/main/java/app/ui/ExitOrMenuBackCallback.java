package app.ui;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

/**
 * Mode 0 wraps the activity and starts enabled. Mode 1 wraps the manager and starts disabled.
 */
public final class ExitOrMenuBackCallback extends c.s_2 {
    public final int mode;
    public final Object target;

    public ExitOrMenuBackCallback(ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews) {
        super(true);
        this.mode = 0;
        this.target = activityAdvancedSliderEditViews;
    }

    public ExitOrMenuBackCallback(d1.j0_2 manager) {
        super(false);
        this.mode = 1;
        this.target = manager;
    }

    @Override
    public final void a() {
        switch (mode) {
            case 0:
                // The callback is switched off while the activity handles back, and switched on
                // again once that returns.
                this.b(false);
                if (!((ActivityAdvancedSliderEditViews) target).dismissOrConfirmDiscard())
                    ((ActivityAdvancedSliderEditViews) target).a().b();
                this.b(true);
                break;
            default:
                ((d1.j0_2) target).x(true);
                if (((d1.j0_2) target).h.a)
                    ((d1.j0_2) target).N();
                else
                    ((d1.j0_2) target).g.b();
        }
    }
}
