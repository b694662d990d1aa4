package app.config;

/** Type of SlotTable's unused settings argument; nothing else uses it. */
public final class SliderConfig {
}
