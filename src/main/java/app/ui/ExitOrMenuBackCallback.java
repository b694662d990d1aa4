/*
 * Back-press handler with two modes. Mode 0 lets the activity dismiss or confirm a discard first,
 * and otherwise forwards the press. Mode 1 pops a fragment back stack or, when that stack is
 * empty, forwards the press to the hosting activity.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

public final class ExitOrMenuBackCallback extends OnBackPressedCallback {
    public final int mode;
    public final Object target;

    public ExitOrMenuBackCallback(ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews) {
        super(true);
        this.mode = 0;
        this.target = activityAdvancedSliderEditViews;
    }

    public ExitOrMenuBackCallback(FragmentManager manager) {
        // This form starts disabled and does nothing until setEnabled(true) is called on it.
        super(false);
        this.mode = 1;
        this.target = manager;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (mode) {
            case 0:
                // Disabling first makes the dispatcher skip this callback when the press is
                // forwarded; otherwise onBackPressed would call straight back into it. It is
                // re-enabled afterwards.
                this.setEnabled(false);
                if (!((ActivityAdvancedSliderEditViews) target).dismissOrConfirmDiscard())
                    ((ActivityAdvancedSliderEditViews) target).getOnBackPressedDispatcher().onBackPressed();
                this.setEnabled(true);
                break;
            default:
                ((FragmentManager) target).executePendingTransactions();
                if (((FragmentManager) target).getBackStackEntryCount() > 0)
                    ((FragmentManager) target).popBackStackImmediate();
                else
                    ((FragmentManager) target).getFragments().get(0).requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
