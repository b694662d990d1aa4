package app.brightness;

import android.view.View;

/** Ends a pop: the view shrinks back to its size and returns to [alpha]. */
public final class ViewFadeAction implements Runnable {
    public final View view;
    public final float alpha;

    public ViewFadeAction(View view, float alpha) {
        this.view = view;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        view.animate().alpha(alpha).scaleX(1f).scaleY(1f).setDuration(200L).setStartDelay(0L);
    }
}
