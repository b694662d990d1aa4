/*
 * Holds one overlay menu entry: a non-null id, the MenuOption it stands for and a mutable checked
 * flag. Equality and hashing cover all three fields, so an entry's hash changes when isChecked is
 * toggled.
 */
package app.menu;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayMenuPlaceholderItem {
    public final String id;
    public boolean isChecked;
    public final MenuOption option;

    public OverlayMenuPlaceholderItem(String id, MenuOption option, boolean isChecked) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(option, "option");
        this.id = id;
        this.option = option;
        this.isChecked = isChecked;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlayMenuPlaceholderItem)) {
            return false;
        }
        OverlayMenuPlaceholderItem overlayMenuPlaceholderItem = (OverlayMenuPlaceholderItem) obj;
        if (!Intrinsics.areEqual(this.id, overlayMenuPlaceholderItem.id)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough here.
        if (this.option != overlayMenuPlaceholderItem.option) {
            return false;
        }
        if (this.isChecked == overlayMenuPlaceholderItem.isChecked) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (id.hashCode() * 31 + option.hashCode()) * 31, plus 1231 when checked or 1237
        // when not, which are Boolean's own hash values.
        return ((this.option.hashCode() + (this.id.hashCode() * 31)) * 31) + (this.isChecked ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        boolean checked = this.isChecked;
        StringBuilder sb = new StringBuilder("OverlayMenuPlaceholderItem(id=");
        sb.append(this.id);
        sb.append(", option=");
        sb.append(this.option);
        sb.append(", isChecked=");
        sb.append(checked);
        sb.append(")");
        return sb.toString();
    }
}
