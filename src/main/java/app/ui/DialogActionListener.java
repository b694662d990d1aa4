/*
 * A dialog button listener for MainActivity whose behaviour is picked by which. Case 0 shows the
 * header fragment, and any other value asks the system to uninstall one fixed package. The button
 * index passed to onClick is ignored, so the same action runs whichever button the listener is
 * attached to.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblavel.easyslider.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int which;
    public final MainActivity activity;

    public DialogActionListener(MainActivity mainActivity, int i) {
        this.which = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.which;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0: {
                String languageCode = MainActivity.languageCode;
                mainActivity.showHeaderFragment();
                return;
            }
            default: {
                String languageCode = MainActivity.languageCode;
                Intrinsics.checkNotNullParameter(mainActivity, "context");
                // Builds a package: URI naming the fixed package, which is the form the DELETE
                // action expects.
                Uri parse = Uri.parse("package:".concat("com.example.easyslider.free"));
                Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                Intent intent = new Intent("android.intent.action.DELETE", parse);
                intent.addFlags(268435456);
                mainActivity.startActivity(intent);
                return;
            }
        }
    }
}
