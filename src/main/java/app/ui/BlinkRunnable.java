/*
 * Makes selected list rows blink by posting ViewUpdateTask and ApplyBackgroundRunnable tasks in
 * turn to a UI handler, pausing between posts on the calling thread.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.oblavel.easyslider.MainActivity;

public final class BlinkRunnable implements Runnable {
    public final Handler uiHandler;
    public final int[] viewIds;
    public final MainActivity.HeaderFragment fragment;
    public final Drawable background;

    public BlinkRunnable(Handler handler, int[] iArr, MainActivity.HeaderFragment headerFragment, Drawable drawable) {
        this.uiHandler = handler;
        this.viewIds = iArr;
        this.fragment = headerFragment;
        this.background = drawable;
    }

    @Override
    public final void run() {
        // The six 150 ms sleeps block for about 900 ms, so this has to run off the handler's
        // thread; on that thread the posted tasks could not run until run returned.
        try {
            // Posts both row updates three times, 150 ms apart
            for (int i = 0; i < 3; i++) {
                Handler handler = this.uiHandler;
                handler.post(new ViewUpdateTask(this.viewIds, 3, this.fragment));
                Thread.sleep(150L);
                handler.post(new ApplyBackgroundRunnable(this.viewIds, this.fragment, this.background));
                Thread.sleep(150L);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions of Thread.sleep without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
