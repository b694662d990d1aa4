/*
 * Holds one app-list entry: an id, icon, display name, package name, an installed flag, and a
 * checked flag that is the only field not final, so it can change after construction. equals,
 * hashCode and toString all cover the same six fields. Two entries therefore match only when every
 * field matches, checked state included, and toggling isChecked on an item already used as a hash
 * key changes its hash.
 */
package app.menu;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppsListPlaceholderItem {
    public final Drawable icon;
    public final String id;
    public final boolean isInstalled;
    public boolean isChecked;
    public final String name;
    public final String packageName;

    /**
     * Rejects a null id, name or packageName through Kotlin's parameter check; icon is not
     * checked.
     */
    public AppsListPlaceholderItem(String id, Drawable icon, String name, String packageName, boolean isChecked, boolean isInstalled) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.isChecked = isChecked;
        this.isInstalled = isInstalled;
    }

    /**
     * Compares id, icon, name and packageName, then both flags, stopping at the first mismatch;
     * the object fields go through the null-safe Intrinsics.areEqual.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppsListPlaceholderItem)) {
            return false;
        }
        AppsListPlaceholderItem appsListPlaceholderItem = (AppsListPlaceholderItem) obj;
        if (!Intrinsics.areEqual(this.id, appsListPlaceholderItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, appsListPlaceholderItem.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, appsListPlaceholderItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, appsListPlaceholderItem.packageName)) {
            return false;
        }
        if (this.isChecked == appsListPlaceholderItem.isChecked && this.isInstalled == appsListPlaceholderItem.isInstalled) {
            return true;
        }
        return false;
    }

    /**
     * Folds the fields with multiplier 31 in the same order as equals, using Boolean's hash values
     * 1231 for true and 1237 for false; e.g. the last step adds 1231 when isInstalled is true.
     */
    @Override
    public final int hashCode() {
        return ((((this.packageName.hashCode() + ((this.name.hashCode() + ((this.icon.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31)) * 31) + (this.isChecked ? 1231 : 1237)) * 31) + (this.isInstalled ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        boolean checked = this.isChecked;
        StringBuilder sb = new StringBuilder("AppsListPlaceholderItem(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", packageName=");
        sb.append(this.packageName);
        sb.append(", isChecked=");
        sb.append(checked);
        sb.append(", isInstalled=");
        sb.append(this.isInstalled);
        sb.append(")");
        return sb.toString();
    }
}
