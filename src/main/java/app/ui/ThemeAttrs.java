/*
 * Holds two fixed arrays of theme attribute resource IDs, which share seven entries.
 */
package app.ui;

public abstract class ThemeAttrs {
    public static final int[] PRIMARY_ATTRS = {2130968963, 2130969286, 2130969463, 2130969477, 2130969697, 2130969754, 2130969880, 2130969881, 2130970002, 2130970015};
    public static final int[] SECONDARY_ATTRS = {2130968963, 2130968989, 2130969286, 2130969463, 2130969477, 2130969754, 2130969898, 2130970002, 2130970015};
}
