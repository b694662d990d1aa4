package app.ui;

import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import app.ui.util.ViewUtils;

public final class CheckBoxClick implements View.OnClickListener {
    public final CheckBox checkBox;
    public final r3.a_2 checkedCallback;
    public final r3.a_2 callback;
    public final s3.k_2 viewRef;
    public final WindowManager windowManager;

    public CheckBoxClick(CheckBox checkBox, r3.a_2 supplier, r3.a_2 supplier2, s3.k_2 viewRef, WindowManager windowManager) {
        this.checkBox = checkBox;
        this.checkedCallback = supplier;
        this.callback = supplier2;
        this.viewRef = viewRef;
        this.windowManager = windowManager;
    }

    @Override
    public final void onClick(View v) {
        r3.a_2 o = this.checkBox.isChecked() ? this.checkedCallback : null;
        if (o != null)
            o.a();

        o = this.callback;
        if (o != null)
            o.a();

        Vibrator v2 = AppGlobals.vibrator;
        ViewUtils.animateOutAndRemove((View) this.viewRef.a, this.windowManager);
    }
}
