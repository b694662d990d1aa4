package app.ui;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * The animation is cleared before the listeners are set. The container gets ClickAction type 0 and
 * the secondary button gets type 1, while the primary button gets the checkbox with both primary
 * actions. All share viewRef and windowManager.
 */
public final class ButtonBindingTask implements Runnable {
    public final s3.k_2 viewRef;

    public final ViewGroup container;

    public final Button primaryButton;

    public final Button secondaryButton;

    public final r3.a_2 containerAction;

    public final WindowManager windowManager;

    public final CheckBox checkBox;

    public final r3.a_2 firstPrimaryAction;

    public final r3.a_2 secondPrimaryAction;

    public final r3.a_2 secondaryAction;

    public ButtonBindingTask(s3.k_2 viewRef, ViewGroup viewGroup, Button button, Button button2, r3.a_2 containerAction, WindowManager windowManager, CheckBox checkBox, r3.a_2 firstPrimaryAction, r3.a_2 secondPrimaryAction, r3.a_2 secondaryAction) {
        this.viewRef = viewRef;
        this.container = viewGroup;
        this.primaryButton = button;
        this.secondaryButton = button2;
        this.containerAction = containerAction;
        this.windowManager = windowManager;
        this.checkBox = checkBox;
        this.firstPrimaryAction = firstPrimaryAction;
        this.secondPrimaryAction = secondPrimaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public final void run() {
        ((ViewGroup) this.viewRef.a).clearAnimation();
        this.container.setOnClickListener(new app.ui.ClickAction(this.containerAction, this.viewRef, this.windowManager, 0));
        this.primaryButton.setOnClickListener(new app.ui.CheckBoxClick(this.checkBox, this.firstPrimaryAction, this.secondPrimaryAction, this.viewRef, this.windowManager));
        this.secondaryButton.setOnClickListener(new app.ui.ClickAction(this.secondaryAction, this.viewRef, this.windowManager, 1));
    }
}
