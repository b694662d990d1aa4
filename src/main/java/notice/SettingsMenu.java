package notice;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayDeque;

/**
 * A notice at the bottom of the screen (a Material Snackbar) that never hides another one: the
 * notices made here are shown one after another. Main thread only.
 */
public final class SettingsMenu {
    /** Notices waiting for the one on screen to go. */
    private static final ArrayDeque<SettingsMenu> waiting = new ArrayDeque<>();
    /** The notice on screen, or null. */
    private static SettingsMenu current;

    public final Snackbar snackbar;
    /** Set once the notice is shown or waiting, so it is shown once at most. */
    private boolean started;

    private SettingsMenu(Snackbar snackbar) {
        this.snackbar = snackbar;
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                if (current == SettingsMenu.this) {
                    current = null;
                    showNext();
                }
            }
        });
    }

    /** A notice with [text] in the screen that holds [view]; nothing shows before show or enqueue. */
    public static SettingsMenu make(View view, CharSequence text) {
        return new SettingsMenu(Snackbar.make(view, text, Snackbar.LENGTH_LONG));
    }

    /** Shows the notice now, or right after the notice on screen when there is one. */
    public void show() {
        if (started) {
            return;
        }
        started = true;
        if (current == null) {
            display();
        } else {
            waiting.addFirst(this);
        }
    }

    /** Shows the notice after every notice already on screen or waiting. */
    public void enqueue() {
        if (started) {
            return;
        }
        started = true;
        waiting.addLast(this);
        if (current == null) {
            showNext();
        }
    }

    private static void showNext() {
        SettingsMenu next = waiting.pollFirst();
        if (next != null) {
            next.display();
        }
    }

    private void display() {
        current = this;
        snackbar.show();
    }
}
