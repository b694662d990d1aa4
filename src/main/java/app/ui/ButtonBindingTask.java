/*
 * Runnable that first stops the animation on the view held in a shared reference and then attaches
 * three click listeners. The container and the secondary button each get a ClickAction, with types
 * 0 and 1, and their own action. The primary button gets a CheckBoxClick that receives the check
 * box and both primary actions. Every listener is given the same view reference and window
 * manager.
 */
package app.ui;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ButtonBindingTask implements Runnable {
    /**
     * Shared holder whose element must be a ViewGroup by the time run is called, or the cast
     * fails.
     */
    public final Ref.ObjectRef viewRef;

    public final ViewGroup container;

    public final Button primaryButton;

    public final Button secondaryButton;

    public final Function0 containerAction;

    public final WindowManager windowManager;

    public final CheckBox checkBox;

    public final Function0 firstPrimaryAction;

    public final Function0 secondPrimaryAction;

    public final Function0 secondaryAction;

    public ButtonBindingTask(Ref.ObjectRef viewRef, ViewGroup viewGroup, Button button, Button button2, Function0 containerAction, WindowManager windowManager, CheckBox checkBox, Function0 firstPrimaryAction, Function0 secondPrimaryAction, Function0 secondaryAction) {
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
        ((ViewGroup) this.viewRef.element).clearAnimation();
        // The container's action is the one passed as containerAction, wrapped as ClickAction type
        // 0.
        this.container.setOnClickListener(new app.ui.ClickAction(this.containerAction, this.viewRef, this.windowManager, 0));
        this.primaryButton.setOnClickListener(new app.ui.CheckBoxClick(this.checkBox, this.firstPrimaryAction, this.secondPrimaryAction, this.viewRef, this.windowManager));
        // The secondary button uses ClickAction type 1, so it can be told apart from the
        // container's type 0.
        this.secondaryButton.setOnClickListener(new app.ui.ClickAction(this.secondaryAction, this.viewRef, this.windowManager, 1));
    }
}
