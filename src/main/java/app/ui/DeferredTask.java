/*
 * A Runnable posted to a handler that runs one of several deferred UI actions, picked by caseId.
 * Case 0 starts a background blink of the first settings list row on a new single-thread executor;
 * a main-looper Handler lets that work reach views on the UI thread. Case 3 shows a dialog
 * suggesting the user configure settings, but only while the settings container shows the header
 * or the initialize fragment. The activity is held until the task runs.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewGroupKt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.oblavel.easyslider.FragmentSettingsInitialize;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredTask implements Runnable {
    public final int caseId;
    public final MainActivity activity;

    public DeferredTask(MainActivity mainActivity, int i) {
        this.caseId = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int caseId = this.caseId;
        MainActivity mainActivity = this.activity;
        switch (caseId) {
            case 0: {
                MainActivity.HeaderFragment headerFragment = mainActivity.headerFragment;
                Intrinsics.checkNotNull(headerFragment);
                int[] blinkSteps = {1, 2};
                // Each run of case 0 creates a new executor and stores it on the fragment,
                // replacing any previous one.
                headerFragment.executor = Executors.newSingleThreadExecutor();
                // Lets the background task post view changes back to the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                Drawable background;
                // If the first row cannot be fetched, for example because the list has no children
                // yet, the exception ends the task without a blink.
                try {
                    RecyclerView recyclerView = headerFragment.getListView();
                    Intrinsics.checkNotNullExpressionValue(recyclerView, "getListView(...)");
                    background = ViewGroupKt.get(recyclerView, 0).getBackground();
                } catch (Exception unused) {
                    return;
                }
                Executor executor = headerFragment.executor;
                if (executor != null) {
                    executor.execute(new BlinkRunnable(handler, blinkSteps, headerFragment, background));
                }
                return;
            }
            case 1: {
                String languageCode = MainActivity.languageCode;
                mainActivity.getClass();
                return;
            }
            case 2: {
                String languageCode = MainActivity.languageCode;
                mainActivity.getClass();
                return;
            }
            case 3: {
                String languageCode = MainActivity.languageCode;
                Fragment findFragmentById = mainActivity.getSupportFragmentManager().findFragmentById(R.id.settings);
                // Checks which fragment is in the settings container at the moment this runs, so
                // the prompt appears only on those two screens.
                if (findFragmentById instanceof MainActivity.HeaderFragment || findFragmentById instanceof FragmentSettingsInitialize) {
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                    alertDialogBuilder.setTitle(mainActivity.getString(R.string.dialog_title_suggest_configure_settings));
                    // The message resource is parsed as HTML so markup in the string renders.
                    // Legacy mode separates block elements with blank lines.
                    alertDialogBuilder.setMessage(HtmlCompat.fromHtml(mainActivity.getString(R.string.dialog_body_suggest_configure_settings), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    alertDialogBuilder.setCancelable(true);
                    // OK runs DialogActionListener case 0, which shows the header fragment.
                    // Cancelling runs DialogCancelListener with id 1.
                    alertDialogBuilder.setPositiveButton(mainActivity.getString(R.string.ok), new DialogActionListener(mainActivity, 0));
                    alertDialogBuilder.setOnCancelListener(new DialogCancelListener(mainActivity, 1));
                    alertDialogBuilder.create().show();
                }
                return;
            }
            default: {
                String languageCode = MainActivity.languageCode;
                mainActivity.getClass();
                return;
            }
        }
    }
}
