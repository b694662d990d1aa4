package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.oblavel.easyslider.R;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final i.h0_2 dialog;

    public DialogShowListener2(i.h0_2 alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        i.h0_2 alertDialog = this.dialog;
        View findViewById = alertDialog.findViewById(R.id.shortcuts_list_cancel);
        s3.g_2.b(findViewById);
        ((Button) findViewById).setOnClickListener(new DismissClickListener(alertDialog, 2));
    }
}
