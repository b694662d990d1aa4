/*
 * Holds one shortcut entry: id, icon, name, package name and component name, all final. The class
 * keeps no installed flag, yet toString reports isInstalled=true as fixed text.
 */
package app.menu;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class ShortcutsListPlaceholderItem {
    public final String componentName;
    public final Drawable icon;
    public final String id;
    public final String name;
    public final String packageName;

    /**
     * Only id and name are null-checked; icon, packageName and componentName are stored as given.
     */
    public ShortcutsListPlaceholderItem(String id, Drawable icon, String name, String packageName, String componentName) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.componentName = componentName;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShortcutsListPlaceholderItem)) {
            return false;
        }
        ShortcutsListPlaceholderItem shortcutsListPlaceholderItem = (ShortcutsListPlaceholderItem) obj;
        // id and name use the null-safe Intrinsics.areEqual, while icon, packageName and
        // componentName are compared with their own equals, called on this item's values.
        if (!Intrinsics.areEqual(this.id, shortcutsListPlaceholderItem.id)) {
            return false;
        }
        if (!this.icon.equals(shortcutsListPlaceholderItem.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, shortcutsListPlaceholderItem.name)) {
            return false;
        }
        if (!this.packageName.equals(shortcutsListPlaceholderItem.packageName)) {
            return false;
        }
        if (this.componentName.equals(shortcutsListPlaceholderItem.componentName)) {
            return true;
        }
        return false;
    }

    // Shortcuts are always installed, so the trailing term is the constant hash of true.
    @Override
    public final int hashCode() {
        // Folds id, icon, name, packageName and componentName in that order, multiplying the
        // running total by 31 before adding each next field.
        return ((this.componentName.hashCode() + ((this.packageName.hashCode() + ((this.name.hashCode() + ((this.icon.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31)) * 31)) * 31) + 1231;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ShortcutsListPlaceholderItem(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", packageName=");
        sb.append(this.packageName);
        sb.append(", componentName=");
        sb.append(this.componentName);
        // isInstalled is printed as a literal because the class stores no such field.
        sb.append(", isInstalled=true)");
        return sb.toString();
    }
}
