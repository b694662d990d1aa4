/*
 * Click listener that runs up to two optional callbacks and then animates the view held in a
 * shared reference out of the window manager.
 */
package app.ui;

import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import app.ui.util.ViewUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class CheckBoxClick implements View.OnClickListener {
    public final CheckBox checkBox;
    public final Function0 checkedCallback;
    public final Function0 callback;
    public final Ref.ObjectRef viewRef;
    public final WindowManager windowManager;

    public CheckBoxClick(CheckBox checkBox, Function0 supplier, Function0 supplier2, Ref.ObjectRef viewRef, WindowManager windowManager) {
        this.checkBox = checkBox;
        this.checkedCallback = supplier;
        this.callback = supplier2;
        this.viewRef = viewRef;
        this.windowManager = windowManager;
    }

    @Override
    public final void onClick(View v) {
        // The checkbox is read at click time, so the first callback runs only if it is ticked when
        // the button is pressed. A null callback is skipped, and the second callback runs whether
        // or not the box is ticked.
        Function0 o = this.checkBox.isChecked() ? this.checkedCallback : null;
        if (o != null)
            o.invoke();

        o = this.callback;
        if (o != null)
            o.invoke();

        Vibrator v2 = AppGlobals.vibrator;
        ViewUtils.animateOutAndRemove((View) this.viewRef.element, this.windowManager);
    }
}
