/*
 * Holds one app's icon, label and package name; both strings default to empty.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    public Drawable icon;
    public String label = "";
    public String packageName = "";
}
