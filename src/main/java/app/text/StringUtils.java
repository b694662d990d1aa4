package app.text;

import java.util.Objects;

/** String comparisons of the preference listeners. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True when both are null or both hold the same text. */
    public static boolean matches(String text, String other) {
        return Objects.equals(text, other);
    }
}
