/*
 * Which entries the recents menu shows; icons are refreshed only in COMBINED and RECENTS_ONLY.
 */
package app.brightness;

public enum RecentsMode {
    COMBINED,
    PINNED_ONLY,
    RECENTS_ONLY;
}
