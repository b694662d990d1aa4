/*
 * Wires the save and cancel buttons of an AppCompatDialog once it is shown, choosing the button
 * ids and click handlers by type. Types 0 and 1 send save clicks to MenuDialogClickListener for a
 * FragmentAdvancedSliderSettings. Any other type sends them to ShortcutConfirmListener for a
 * FragmentAdvancedSliderAppsSettings. Each cancel button gets a DismissClickListener with its own
 * code per type.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;
import com.oblavel.easyslider.FragmentAdvancedSliderSettings;
import com.oblavel.easyslider.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int type;
    public final AppCompatDialog dialog;
    public final Fragment fragment;

    public DialogShowListener(AppCompatDialog alertDialog, Fragment fragment, int type) {
        this.type = type;
        this.dialog = alertDialog;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The lookups rely on the dialog's views existing when onShow runs; a missing button makes
        // checkNotNull throw NullPointerException before its listener is set.
        AppCompatDialog alertDialog = this.dialog;
        Fragment prefsFragment = this.fragment;
        // The fragment must be of the class that its case casts to, or a ClassCastException is
        // thrown before any listener is attached.
        switch (this.type) {
            case 0:
                FragmentAdvancedSliderSettings fragmentAdvancedSliderSettings = (FragmentAdvancedSliderSettings) prefsFragment;
                View findViewById = alertDialog.findViewById(R.id.menus_list_save);
                Intrinsics.checkNotNull(findViewById);
                ((Button) findViewById).setOnClickListener(new MenuDialogClickListener(fragmentAdvancedSliderSettings, alertDialog, 0));
                View findViewById2 = alertDialog.findViewById(R.id.menus_list_cancel);
                Intrinsics.checkNotNull(findViewById2);
                ((Button) findViewById2).setOnClickListener(new DismissClickListener(alertDialog, 4));
                return;
            // Type 1 and the default case look up the same save_radio_item and cancel_radio_item
            // ids; only the fragment class, the save handler and the dismiss code differ.
            case 1:
                FragmentAdvancedSliderSettings fragmentAdvancedSliderSettings2 = (FragmentAdvancedSliderSettings) prefsFragment;
                View findViewById3 = alertDialog.findViewById(R.id.save_radio_item);
                Intrinsics.checkNotNull(findViewById3);
                ((Button) findViewById3).setOnClickListener(new MenuDialogClickListener(fragmentAdvancedSliderSettings2, alertDialog, 1));
                View findViewById4 = alertDialog.findViewById(R.id.cancel_radio_item);
                Intrinsics.checkNotNull(findViewById4);
                ((Button) findViewById4).setOnClickListener(new DismissClickListener(alertDialog, 3));
                return;
            default:
                FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings = (FragmentAdvancedSliderAppsSettings) prefsFragment;
                View findViewById5 = alertDialog.findViewById(R.id.save_radio_item);
                Intrinsics.checkNotNull(findViewById5);
                ((Button) findViewById5).setOnClickListener(new ShortcutConfirmListener(fragmentAdvancedSliderAppsSettings, alertDialog, 0));
                View findViewById6 = alertDialog.findViewById(R.id.cancel_radio_item);
                Intrinsics.checkNotNull(findViewById6);
                ((Button) findViewById6).setOnClickListener(new DismissClickListener(alertDialog, 0));
                return;
        }
    }
}
