/*
 * Slide axis: vertical up-down or horizontal left-right.
 */
package app.ui;

public enum SlideMode
{
    SLIDE_MODE_UP_DOWN,
    SLIDE_MODE_LEFT_RIGHT
}
