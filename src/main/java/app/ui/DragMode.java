/*
 * Gesture states for dragging: none, moving an element, scaling, or moving the whole layout.
 */
package app.ui;

public enum DragMode {
    NONE,
    MOVE,
    SCALE,
    MOVE_WHOLE_LAYOUT
}
