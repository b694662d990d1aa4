package app.ui.effects;

import android.os.VibrationEffect;

/** The vibrations of the app (API 26 and later). */
public final class VibrationPattern {
    private VibrationPattern() {
    }

    /** Plays timings once: off and on times in ms, starting with an off time. */
    public static VibrationEffect createWaveform(long[] timings) {
        return VibrationEffect.createWaveform(timings, -1);
    }

    /** The short 5 ms tick felt when a slider expands. */
    public static VibrationEffect createEffect() {
        return VibrationEffect.createOneShot(5L, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
