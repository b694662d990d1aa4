package app.carousel;

/**
 * A debug keyline entry of CarouselDebugDecoration. Material keeps its own keyline type
 * (KeylineState.Keyline) package-private, so this stands in for it.
 */
public final class ModeCallback {
}
