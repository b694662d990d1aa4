package app.ui;

import android.view.ViewGroup;

public final class ClearAnimationTask implements Runnable {
    public final int type;
    public final s3.k_2 viewRef;

    public ClearAnimationTask(s3.k_2 viewRef, int type) {
        this.type = type;
        this.viewRef = viewRef;
    }

    @Override
    public final void run() {
        // Every type value does the same thing: it clears the animation on the ViewGroup held in
        // viewRef.a.
        switch (this.type) {
            case 0:
                ((ViewGroup) this.viewRef.a).clearAnimation();
                return;
            default:
                ((ViewGroup) this.viewRef.a).clearAnimation();
                return;
        }
    }
}
