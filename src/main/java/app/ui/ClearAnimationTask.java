/*
 * Runnable that clears the running animation on the ViewGroup held in a shared reference; both
 * type branches do exactly the same thing.
 */
package app.ui;

import android.view.ViewGroup;

import kotlin.jvm.internal.Ref;

public final class ClearAnimationTask implements Runnable {
    public final int type;
    /**
     * Its element must be a ViewGroup when run is called.
     */
    public final Ref.ObjectRef viewRef;

    public ClearAnimationTask(Ref.ObjectRef viewRef, int type) {
        this.type = type;
        this.viewRef = viewRef;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((ViewGroup) this.viewRef.element).clearAnimation();
                return;
            default:
                ((ViewGroup) this.viewRef.element).clearAnimation();
                return;
        }
    }
}
