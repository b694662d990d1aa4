/*
 * Allocates two arrays of the same capacity, one of plain items and one of view holders, with
 * every entry starting null; a negative capacity throws.
 */
package app.slots;

import app.views.ViewSlot;

/** Table of slots indexed by position. */
public final class SlotTable {
    public final Object[] items;
    public final ViewSlot[] viewHolders;

    public SlotTable(int capacity, app.config.SliderConfig settings) {
        this.items = new Object[capacity];
        this.viewHolders = new ViewSlot[capacity];
    }
}
