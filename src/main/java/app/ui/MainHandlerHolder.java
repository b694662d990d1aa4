package app.ui;

import android.os.Handler;
import android.os.Looper;

/** Shared handler that posts work to the main (UI) looper. */
public abstract class MainHandlerHolder {
  /** Handler bound to the main looper. */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
