/*
 * States a swipe gesture can be in, from NONE to DONE.
 */
package app.ui;

public enum SwipeState {
    NONE,
    UP_DOWN_OK,
    INWARDS_OK,
    INWARDS_CANCEL,
    UP_DOWN_REVERSE_OK,
    DONE
}
