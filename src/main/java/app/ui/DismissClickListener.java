package app.ui;

import android.view.View;

/**
 * Every which value just dismisses the dialog, so which does not change the outcome. Only case 3
 * asserts the dialog is non-null first.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int which;
    public final i.h0_2 dialog;

    public DismissClickListener(i.h0_2 alertDialog, int which) {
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
                i.h0_2 alertDialog = this.dialog;
                s3.g_2.b(alertDialog);
                alertDialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
