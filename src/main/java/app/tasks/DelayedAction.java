package app.tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

import kotlin.jvm.functions.Function0;

/**
 * A deferred step, by kind: 4 runs a Function0 target; 7 lays a CarouselLayoutManager target out
 * again after its size changed.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                ((CarouselLayoutManager) target).requestLayout();
                break;
            default:
                ((Function0) target).invoke();
                break;
        }
    }
}
