/*
 * Holds a selected overlay menu entry as a non-null id paired with a non-null MenuOption, with
 * value equality over both fields.
 */
package app.menu;

import kotlin.jvm.internal.Intrinsics;

public final class SelectedOverlayMenuPlaceholderItem {
    public final String id;
    public final MenuOption option;

    public SelectedOverlayMenuPlaceholderItem(String id, MenuOption option) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(option, "option");
        this.id = id;
        this.option = option;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectedOverlayMenuPlaceholderItem)) {
            return false;
        }
        SelectedOverlayMenuPlaceholderItem selectedOverlayMenuPlaceholderItem = (SelectedOverlayMenuPlaceholderItem) obj;
        if (!Intrinsics.areEqual(this.id, selectedOverlayMenuPlaceholderItem.id)) {
            return false;
        }
        // Options are enum constants, so reference comparison decides equality.
        if (this.option == selectedOverlayMenuPlaceholderItem.option) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes id.hashCode() * 31 + option.hashCode(); e.g. two items with the same id but
        // different options differ only by their options' hashes.
        return this.option.hashCode() + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The printed form lists id and option, in the same order as equals compares them.
        StringBuilder sb = new StringBuilder("SelectedOverlayMenuPlaceholderItem(id=");
        sb.append(this.id);
        sb.append(", option=");
        sb.append(this.option);
        sb.append(")");
        return sb.toString();
    }
}
