/*
 * Static view slots: two weak view references and a Handler posting to the main thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class ViewRefs {
    public static WeakReference removableView;
    public static WeakReference secondaryViewRef;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
