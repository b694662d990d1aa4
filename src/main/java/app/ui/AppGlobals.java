/*
 * Holds a process-wide toast and vibrator in static fields that any code in the process can read
 * or replace.
 */
package app.ui;

import android.os.Vibrator;
import android.widget.Toast;

public abstract class AppGlobals {
    public static Toast toast;
    public static Vibrator vibrator;
}
