/*
 * Drives the overlay service through touch events on its strip under Robolectric, then checks the
 * music volume, the screen brightness setting and the views the service creates. Each test gets
 * fixed levels from setUp, then calls start with any preference overrides; start commits them and
 * builds the service. The helpers event, swipe and tap feed the strip in order, with event times
 * 20 ms apart. Idling the main looper stands in for time passing where a hold or a tap timeout
 * matters. The strip and the service fields read here exist only after start has run.
 */
package com.oblavel.easyslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import app.brightness.BaseSlider;

/** Gestures on the running service's strip, on the default right edge: up raises the level. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private Application app;
    private AudioManager audio;
    private OverlayShowingService service;
    private View strip;
    /**
     * Time of the last touch event. It starts at the current uptime and each call to event adds 20
     * ms, so successive taps and moves are 20 ms apart.
     */
    private long time = SystemClock.uptimeMillis();

    /**
     * Settings come as key, value pairs stored as strings: start("volume_step_down", "4") stores
     * "4". An odd count throws when settings[i + 1] is read. The run flag and the pairs are
     * committed synchronously before the service is built, so its create and start see them.
     */
    private void start(String... settings) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("overlayServiceRun", true);
        for (int i = 0; i < settings.length; i += 2) editor.putString(settings[i], settings[i + 1]);
        editor.commit();
        // Creates and starts the service with start id 1; the strip is read from this started
        // instance.
        service = Robolectric.buildService(OverlayShowingService.class).create().startCommand(0, 1).get();
        strip = service.touchButton;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay drawing and the settings-write right are granted so the strip can be added and
        // brightness written; the last test withdraws the write right through app ops.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Baseline levels the tests compare against: music at 2, and brightness at 100 in manual
        // mode (0).
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    private void event(int action, float y) {
        time += 20;
        // Down time and event time are both the new time; x stays at 1000 and only y varies.
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1000, y, 0));
    }

    /**
     * Moves from y 800 to 800 + dy through the halfway point, and a negative dy moves up:
     * swipe(-300) touches 800, 650, 500 and lifts at 500.
     */
    private void swipe(float dy) {
        event(MotionEvent.ACTION_DOWN, 800);
        event(MotionEvent.ACTION_MOVE, 800 + dy / 2);
        event(MotionEvent.ACTION_MOVE, 800 + dy);
        event(MotionEvent.ACTION_UP, 800 + dy);
    }

    private void tap() {
        event(MotionEvent.ACTION_DOWN, 800);
        event(MotionEvent.ACTION_UP, 800);
    }

    private int music() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int brightness() {
        // Gives -1 when the setting is absent.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void swipeStepsThePrimaryVolumeAndStopsAtItsMax() {
        start();
        // From the baseline of 2, one upward swipe adds the up step: 2 + 3 = 5.
        swipe(-300);
        assertEquals(5, music()); // volume_step_up 3
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // One below the maximum, a step of 3 would pass it, so the level is held at the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        swipe(-300);
        assertEquals(max, music());
        swipe(300);
        assertEquals(max - 6, music()); // volume_step_down 6
        // Volume is the default primary type, so brightness keeps its baseline of 100.
        assertEquals(100, brightness());
    }

    @Test
    public void tapThenSwipeStepsTheSecondaryBrightness() {
        start();
        // A single tap before the swipe makes the swipe act on the secondary type, brightness
        // here, and music stays at 2.
        tap();
        swipe(-300);
        assertEquals(100 + 63, brightness()); // 25 % of 255
        assertEquals(2, music());
    }

    @Test
    public void doubleTapMutesAndUnmutesMusic() {
        start();
        // Set to 4 before muting so the unmute can be checked to restore exactly that level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        tap();
        tap();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Runs main-looper work due within one second, so the first double tap is settled before
        // the second pair starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap();
        tap();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(4, music());
    }

    @Test
    public void doubleTapSwitchesAutoBrightnessWhenBrightnessIsPrimary() {
        start("primary_gesture_type", "brightness");
        tap();
        tap();
        // 1 is the automatic brightness mode, switched from the manual mode set in setUp.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void tripleTapHighlightsTheStrip() {
        start();
        // Lets two seconds of main-looper work run first, so the check sees the strip's resting
        // background with no highlight.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(service.overlayView.getBackground());
        tap();
        tap();
        tap();
        assertNotNull(service.overlayView.getBackground());
    }

    @Test
    public void holdShowsTheQuickSliderOfThePrimaryType() {
        start();
        event(MotionEvent.ACTION_DOWN, 800);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // volume_hold_duration
        // After the hold both the layout and the quick slider exist; lifting the finger removes
        // the slider.
        assertNotNull(service.activeLayout);
        assertNotNull(service.quickSlider);
        event(MotionEvent.ACTION_UP, 800);
        assertNull(service.quickSlider);
    }

    @Test
    public void swipeStepsReachLevelZero() {
        // A down step of 4 from level 4 ends music at exactly 0, and brightness down by 50 % of
        // 255 from 100 would go below zero.
        start("volume_step_down", "4", "brightness_percentage_down", "50");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        swipe(300);
        assertEquals(0, music());
        // The tap switches the next swipe to brightness, the secondary type.
        tap();
        swipe(300);
        assertEquals(0, brightness()); // 100 less 50 % of 255, kept at 0
    }

    /** Holds the strip until the quick slider shows, then drags to the middle of its thumb. */
    private BaseSlider holdAndDragToTheMiddle() {
        event(MotionEvent.ACTION_DOWN, 800);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        BaseSlider slider = service.quickSlider;
        int[] thumb = new int[2];
        // The thumb's position on screen gives its top, and adding half its height aims the move
        // at its middle.
        slider.getThumbView().getLocationOnScreen(thumb);
        event(MotionEvent.ACTION_MOVE, thumb[1] + slider.getThumbView().getHeight() / 2);
        return slider;
    }

    @Test
    public void aDragReleasedAfterAnUnmuteFromZeroKeepsItsLevel() {
        // Music is set to 0 before the service starts; the upward swipe then lifts it by the step
        // of 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        start();
        swipe(-300);
        assertEquals(3, music());
        holdAndDragToTheMiddle();
        // Lifting at y 0, far from the thumb, still keeps the level the drag chose.
        event(MotionEvent.ACTION_UP, 0);
        assertEquals(7, music()); // half of 15
    }

    @Test
    public void theQuickSliderShowsTheLevel() {
        start();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        BaseSlider slider = holdAndDragToTheMiddle();
        // 7 of 15 is 46.67 %, shown as 46%.
        assertEquals("46%", slider.getPercentText().getText().toString()); // 7 of 15
        // The icon must be built from the volume drawable, since music is the primary type.
        assertEquals(R.drawable.ic_audio_vol, shadowOf(slider.getIconView().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTypeThatIsNotChosenChangesNothing() {
        // With no primary type, neither a swipe nor a double tap moves music from 2 or brightness
        // from 100.
        start("primary_gesture_type", "none");
        swipe(-300);
        tap();
        tap();
        assertEquals(2, music());
        assertEquals(100, brightness());
    }

    @Test
    public void withoutAGestureTypeTheHeldStripMovesOffTheScreen() {
        start("primary_gesture_type", "none");
        // Committed after start and before the hold, so it is in place when the strip is dragged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("overlayHideDontAsk", true).commit();
        // These events are built by hand: the hold lasts past 400 ms of looper time, then the
        // finger moves 200 px right, from x 1000 to 1200, before lifting; the time field is not
        // advanced.
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1000, 800, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, 1200, 800, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, 1200, 800, 0));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void brightnessWithoutWriteSettingsAsksInsteadOfChanging() {
        // The write-settings app op is set to errored, so brightness cannot be written even with
        // the permission granted in setUp.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(23 /* OP_WRITE_SETTINGS */, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        start("primary_gesture_type", "brightness");
        // Counts the windows added through the service's window manager before the swipe.
        int windows = ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().size();
        swipe(-300);
        assertEquals(100, brightness());
        // Brightness stays at 100 while the window count changes, so the swipe showed something
        // instead of writing the level.
        assertNotEquals(windows, ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().size());
    }
}
