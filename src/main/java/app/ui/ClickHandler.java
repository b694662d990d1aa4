/*
 * Routes a single click listener type to several actions chosen by the mode passed at
 * construction, casting target to the type that mode expects. Mode 0 starts or stops the overlay
 * service through MainActivity. Modes 2 to 4 act on text-field end-icon delegates: clearing the
 * text, showing the dropdown, or toggling password masking. A target of the wrong type for its
 * mode fails with ClassCastException.
 */
package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.OverlayShowingService;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 3 have their own cases, and every other value
     * runs the password toggle.
     */
    public final int mode;
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                OverlayShowingService overlayShowingService = mainActivity.overlayService;
                // Fails fast if the activity has not yet got the service.
                Intrinsics.checkNotNull(overlayShowingService);
                // An attached overlay is stopped. Otherwise it is only started when
                // showDuplicateAppWarning returns false.
                if (overlayShowingService.overlayAttached) {
                    mainActivity.stopOverlayService(view);
                } else if (!mainActivity.showDuplicateAppWarning()) {
                    mainActivity.toggleOverlayService(view);
                }
                // After either branch, posts a DeferredTask with id 4 to run 600 ms later on the
                // activity's UI handler.
                mainActivity.uiHandler.postDelayed(new DeferredTask(mainActivity, 4), 600L);
                return;
            case 1:
                MaterialDatePicker materialDatePicker = (MaterialDatePicker) this.target;
                materialDatePicker.getSelection();
                throw null;
            case 2:
                ClearTextEndIconDelegate searchBarController = (ClearTextEndIconDelegate) this.target;
                EditText editText = searchBarController.editText;
                // With no attached field, nothing is cleared and the icon state is not refreshed.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Refreshes after clearing so the icon reflects the now-empty field.
                    searchBarController.refreshIconState();
                    return;
                }
                return;
            case 3:
                ((DropdownMenuEndIconDelegate) this.target).showHideDropdown();
                return;
            default:
                PasswordToggleEndIconDelegate passwordToggleController = (PasswordToggleEndIconDelegate) this.target;
                TextView textView = passwordToggleController.editText;
                if (textView != null) {
                    // Saved before the swap and restored afterwards to keep the cursor where it
                    // was. A negative value means there is no selection, and it is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggleController.editText;
                    // Masked text becomes plain by clearing the transformation. Anything else,
                    // including no transformation at all, becomes masked.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleController.editText.setTransformationMethod(null);
                    } else {
                        passwordToggleController.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggleController.editText.setSelection(selectionEnd);
                    }
                    passwordToggleController.refreshIconState();
                    return;
                }
                return;
        }
    }

    // Smallest stand-ins for Material's package-private text-field end-icon delegates, whose
    // click handlers modes 2 to 4 copy; no public type serves them.
    public abstract static class ClearTextEndIconDelegate {
        public EditText editText;

        public abstract void refreshIconState();
    }

    public abstract static class DropdownMenuEndIconDelegate {
        public abstract void showHideDropdown();
    }

    public abstract static class PasswordToggleEndIconDelegate {
        public EditText editText;

        public abstract void refreshIconState();
    }
}
