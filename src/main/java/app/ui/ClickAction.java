package app.ui;

import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import app.ui.util.ViewUtils;

/**
 * Every action value runs the same steps. The optional callback runs first, then the view held by
 * viewRef is animated out and removed through the window manager.
 */
public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final r3.a_2 callback;
    public final s3.k_2 viewRef;
    public final WindowManager windowManager;

    public ClickAction(r3.a_2 callback, s3.k_2 viewRef, WindowManager windowManager, int i) {
        this.action = i;
        this.callback = callback;
        this.viewRef = viewRef;
        this.windowManager = windowManager;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                r3.a_2 o1 = this.callback;
                if (o1 != null) 
                    o1.a();
                Vibrator v2 = AppGlobals.vibrator;
                ViewUtils.animateOutAndRemove((View) this.viewRef.a, windowManager);
                break;
            default:
                o1 = this.callback;
                if (o1 != null) 
                    o1.a();
                v2 = AppGlobals.vibrator;
                ViewUtils.animateOutAndRemove((View) this.viewRef.a, windowManager);
        }
    }
}
