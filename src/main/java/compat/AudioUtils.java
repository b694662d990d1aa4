package compat;

import android.media.AudioManager;
import android.os.Build;

public final class AudioUtils {
    private AudioUtils() {
    }

    /** Whether the music stream is muted; before API 23, whether its volume is 0. */
    public static boolean isStreamMuted(AudioManager audioManager) {
        if (Build.VERSION.SDK_INT >= 23) {
            return audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
