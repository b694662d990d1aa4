/*
 * When the dialog is shown, this finds its shortcuts_list_cancel button and attaches a click
 * listener that is given the same dialog. If the layout has no such view, the not-null check
 * throws.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.oblavel.easyslider.R;

import androidx.appcompat.app.AppCompatDialog;
import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final AppCompatDialog dialog;

    public DialogShowListener2(AppCompatDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AppCompatDialog alertDialog = this.dialog;
        // The lookup runs in onShow, against the dialog that was passed to the constructor rather
        // than the interface argument.
        View findViewById = alertDialog.findViewById(R.id.shortcuts_list_cancel);
        Intrinsics.checkNotNull(findViewById);
        ((Button) findViewById).setOnClickListener(new DismissClickListener(alertDialog, 2));
    }
}
