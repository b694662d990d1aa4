/*
 * Wires the three buttons of the apps-list dialog when it is shown. Save goes to a
 * ShortcutConfirmListener, cancel to a DismissClickListener, and add-shortcut to a
 * SliderMenuClickListener that gets the package manager and package name held here. Each listener
 * is built with 1 as its last argument.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;
import com.oblavel.easyslider.R;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.jvm.internal.Intrinsics;

public final class AppsListDialogListener implements DialogInterface.OnShowListener {
    public final AppCompatDialog dialog;
    public final FragmentAdvancedSliderAppsSettings fragment;
    public final PackageManager packageManager;
    public final String packageName;

    public AppsListDialogListener(AppCompatDialog dialog, FragmentAdvancedSliderAppsSettings fragment, PackageManager packageManager, String packageName) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    @Override
    public final void onShow(DialogInterface dialogInface) {
        // Buttons are looked up once the dialog is showing and its content exists; each
        // checkNotNull throws if the layout lacks that id, which also stops wiring of the buttons
        // after it.
        Button positive = (Button) dialog.findViewById(R.id.apps_list_save);
        Intrinsics.checkNotNull(positive);
        positive.setOnClickListener(new ShortcutConfirmListener(fragment, dialog, 1));

        Button negative = (Button) dialog.findViewById(R.id.apps_list_cancel);
        Intrinsics.checkNotNull(negative);
        negative.setOnClickListener(new DismissClickListener(dialog, 1));

        Button addShortcut = (Button) dialog.findViewById(R.id.apps_list_add_shortcut);
        Intrinsics.checkNotNull(addShortcut);
        addShortcut.setOnClickListener(new SliderMenuClickListener(packageManager, packageName, fragment, 1));
    }
}
