package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ContextUtilsKt;
import com.oblavel.easyslider.FragmentSettingsInitialize;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs one of several deferred actions chosen by caseId. Ids 1, 2 and anything above 3 only read
 * fields and do nothing else.
 */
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
                s3.g_2.b(headerFragment);
                int[] blinkSteps = {1, 2};
                // A new single-thread executor is created on every run and stored on the fragment,
                // replacing any earlier one.
                headerFragment.executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                Drawable background;
                // The first list row's background is what blinks. If getting that row or its
                // background fails, the task ends without blinking.
                try {
                    RecyclerView recyclerView = headerFragment.X;
                    s3.g_2.d(recyclerView, "getListView(...)");
                    background = ContextUtilsKt.getChildAt(recyclerView, 0).getBackground();
                } catch (Exception unused) {
                    return;
                }
                Executor executor = headerFragment.executor;
                if (executor != null) {
                    // The main-looper handler goes to the background runnable with the steps and
                    // the background.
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
                // The suggestion dialog appears only while the settings container holds the header
                // or initialization fragment. Any other fragment there suppresses it.
                d1.v_2 findFragmentById = mainActivity.n().z(R.id.settings);
                if (findFragmentById instanceof MainActivity.HeaderFragment || findFragmentById instanceof FragmentSettingsInitialize) {
                    d2.d_2 alertDialogBuilder = new d2.d_2(mainActivity);
                    i.f_2 alertParams = (i.f_2) alertDialogBuilder.b;
                    alertParams.d = mainActivity.getString(R.string.dialog_title_suggest_configure_settings);
                    alertParams.f = android.support.v4.media.session.a_2.C(mainActivity.getString(R.string.dialog_body_suggest_configure_settings), 0);
                    alertParams.m = true;
                    alertDialogBuilder.b(mainActivity.getString(R.string.ok), new DialogActionListener(mainActivity, 0));
                    alertParams.n = new DialogCancelListener(mainActivity, 1);
                    alertDialogBuilder.a().show();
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
