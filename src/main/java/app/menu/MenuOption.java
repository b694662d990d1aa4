/*
 * Kinds of entry an overlay menu item can stand for, NONE included.
 */
package app.menu;

public enum MenuOption {
    NONE,
    SETTINGS,
    VOLUME_SLIDER,
    BRIGHTNESS_SLIDER,
    APPS_LIST
}
