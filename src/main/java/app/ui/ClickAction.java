/*
 * Click listener that runs an optional callback, then animates the view held in a shared reference
 * out and removes it from the window manager.
 */
package app.ui;

import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import app.ui.util.ViewUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final Function0 callback;
    public final Ref.ObjectRef viewRef;
    public final WindowManager windowManager;

    /**
     * The last argument selects the switch branch in onClick. The reference's element is read only
     * at click time, so it can be filled after this listener is built.
     */
    public ClickAction(Function0 callback, Ref.ObjectRef viewRef, WindowManager windowManager, int i) {
        this.action = i;
        this.callback = callback;
        this.viewRef = viewRef;
        this.windowManager = windowManager;
    }

    @Override
    public final void onClick(View v) {
        // Every action value takes the same steps. The callback goes first, so it runs before the
        // view is animated out and removed.
        switch (this.action) {
            case 0:
                Function0 o1 = this.callback;
                if (o1 != null) 
                    o1.invoke();
                Vibrator v2 = AppGlobals.vibrator;
                ViewUtils.animateOutAndRemove((View) this.viewRef.element, windowManager);
                break;
            default:
                o1 = this.callback;
                if (o1 != null) 
                    o1.invoke();
                v2 = AppGlobals.vibrator;
                ViewUtils.animateOutAndRemove((View) this.viewRef.element, windowManager);
        }
    }
}
