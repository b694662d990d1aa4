/*
 * Which setting a gesture adjusts: none, volume or screen brightness.
 */
package app.ui;

public enum GestureAdjustType
{
    NONE,
    VOLUME,
    BRIGHTNESS
}
