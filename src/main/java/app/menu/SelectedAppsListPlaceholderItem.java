/*
 * Holds one entry of a selected-apps list: id, icon, name, package name and an installed flag, all
 * final, so unlike the apps-list item it carries no checked state. equals, hashCode and toString
 * cover all five fields in the same order.
 */
package app.menu;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class SelectedAppsListPlaceholderItem {
    public final Drawable icon;
    public final String id;
    public final boolean isInstalled;
    public final String name;
    public final String packageName;

    /**
     * Only id is null-checked; icon, name and packageName are stored as given.
     */
    public SelectedAppsListPlaceholderItem(String id, Drawable icon, String name, String packageName, boolean isInstalled) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.isInstalled = isInstalled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectedAppsListPlaceholderItem)) {
            return false;
        }
        SelectedAppsListPlaceholderItem selectedAppsListPlaceholderItem = (SelectedAppsListPlaceholderItem) obj;
        // Object fields go through Intrinsics.areEqual, which treats two nulls as equal, and the
        // comparison stops at the first mismatch.
        if (!Intrinsics.areEqual(this.id, selectedAppsListPlaceholderItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, selectedAppsListPlaceholderItem.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, selectedAppsListPlaceholderItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, selectedAppsListPlaceholderItem.packageName)) {
            return false;
        }
        if (this.isInstalled == selectedAppsListPlaceholderItem.isInstalled) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds id, icon, name and packageName with multiplier 31, then adds 1231 if installed or
        // 1237 if not.
        return ((this.packageName.hashCode() + ((this.name.hashCode() + ((this.icon.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31)) * 31) + (this.isInstalled ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        boolean installed = this.isInstalled;
        StringBuilder sb = new StringBuilder("SelectedAppsListPlaceholderItem(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", packageName=");
        sb.append(this.packageName);
        sb.append(", isInstalled=");
        sb.append(installed);
        sb.append(")");
        return sb.toString();
    }
}
