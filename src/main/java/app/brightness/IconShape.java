/*
 * Menu icon shapes, picked by ordinal from the stored menuIconStyle int.
 */
package app.brightness;

public enum IconShape {
    FLAT, CIRCLE, SQUIRCLE, ROUNDED_SQUARE, SQUARE;
}
