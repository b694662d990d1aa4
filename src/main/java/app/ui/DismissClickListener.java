/*
 * A click listener that dismisses the given dialog. Every value of which, including values outside
 * 0 to 3, leads to the same dismiss call. Only case 3 adds an explicit null check first.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {
    public final int which;
    public final AppCompatDialog dialog;

    public DismissClickListener(AppCompatDialog alertDialog, int which) {
        this.which = which;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                AppCompatDialog alertDialog = this.dialog;
                Intrinsics.checkNotNull(alertDialog);
                alertDialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
