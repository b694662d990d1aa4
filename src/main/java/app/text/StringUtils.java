package app.text;

/** String comparisons of the preference listeners. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True when both are null or both hold the same text. */
    public static boolean matches(String text, String other) {
        return text == null ? other == null : text.equals(other);
    }
}
