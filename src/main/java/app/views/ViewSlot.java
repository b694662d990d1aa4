package app.views;

/** Element type of SlotTable.viewHolders; nothing else uses it. */
public final class ViewSlot {
}
