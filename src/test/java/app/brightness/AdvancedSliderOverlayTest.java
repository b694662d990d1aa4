package app.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.storage.TinyDB;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;

/** The advanced slider as the running service shows it, used with a finger coming from the strip. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSliderOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new TinyDB(app);
        OverlayShowingService.overlayPosition = "right";
        // Set on every device; Robolectric starts without them.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness_mode", 0);
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 30);
    }

    private AdvancedSliderOverlay startService(Integer... menus) {
        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(menus)));
        OverlayShowingService service = Robolectric.setupService(OverlayShowingService.class);
        return service.advancedSlider;
    }

    private static void touch(AdvancedSliderOverlay overlay, int action, int[] at) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
        overlay.onStripTouch(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Moves in from the strip onto the slider, holds until it expands, then drags to y. */
    private static void holdAndDrag(AdvancedSliderOverlay overlay, BaseSlider slider, float fromTop) {
        touch(overlay, MotionEvent.ACTION_MOVE, new int[] {2000, 1000});
        int[] onSlider = centre(slider.getRootLayout());
        touch(overlay, MotionEvent.ACTION_MOVE, onSlider);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(overlay.holdDurationMs));
        assertTrue(!overlay.idle && slider.getThumbView().isShown());
        int[] thumb = new int[2];
        slider.getThumbView().getLocationOnScreen(thumb);
        int[] to = {onSlider[0], thumb[1] + (int) (fromTop * slider.getThumbView().getHeight())};
        touch(overlay, MotionEvent.ACTION_MOVE, to);
        touch(overlay, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void storedMenusShowInOrderAndFollowTheirSetting() {
        AdvancedSliderOverlay overlay = startService(4, 2, 3);
        touch(overlay, MotionEvent.ACTION_MOVE, new int[] {2000, 1000});
        assertTrue(overlay.layout.isShown());
        // Next to the right edge the first menu is rightmost, the settings button last.
        int settings = centre(overlay.settingsMenu.layout)[0];
        int brightness = centre(overlay.brightnessSlider.getRootLayout())[0];
        int volume = centre(overlay.volumeSlider.getRootLayout())[0];
        int apps = centre(overlay.appsMenu.container)[0];
        assertTrue(settings < brightness && brightness < volume && volume < apps);
        touch(overlay, MotionEvent.ACTION_UP, centre(overlay.settingsMenu.layout));
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(3)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), overlay.menuOrder);
        assertNull(overlay.volumeSlider);
        assertNull(overlay.appsMenu);
        assertTrue(overlay.brightnessSlider.getRootLayout().isAttachedToWindow());
    }

    @Test
    public void dragsOnTheSlidersSetMusicVolumeAndScreenBrightness() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        AdvancedSliderOverlay overlay = startService(2, 3);

        holdAndDrag(overlay, overlay.volumeSlider, -0.5f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        holdAndDrag(overlay, overlay.brightnessSlider, 0.5f);
        int brightness = Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1);
        assertTrue("brightness " + brightness, Math.abs(brightness - 127) <= 3);
    }

    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private void tapAndExpectStart(AdvancedSliderOverlay overlay, View item, String pkg) {
        touch(overlay, MotionEvent.ACTION_MOVE, new int[] {2000, 1000});
        touch(overlay, MotionEvent.ACTION_MOVE, centre(item));
        touch(overlay, MotionEvent.ACTION_UP, centre(item));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, started.getComponent().getPackageName());
    }

    @Test
    public void pinnedAndRecentAppsStartOnTap() throws InterruptedException {
        install("com.example.pinned");
        install("com.example.recent");
        TinyDB.putList("appsList", new ArrayList<>(Arrays.asList("com.example.pinned")));
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.recent")
                .setTimeStamp(now - 60_000).setEventType(2).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.pinned")
                .setTimeStamp(now - 30_000).setEventType(2).build());
        AdvancedSliderOverlay overlay = startService(4);
        RecentsMenuController apps = overlay.appsMenu;
        for (int wait = 0; apps.loadingStarted && wait < 100; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, apps.recentItems.size());
        assertEquals("com.example.recent", apps.recentItems.get(0).packageName);

        tapAndExpectStart(overlay, apps.container.getChildAt(0), "com.example.pinned");
        ImageView recent = apps.imageViews.get(0);
        assertNotNull(recent.getDrawable());
        assertSame(apps.recentItems.get(0).icon, recent.getDrawable());
        tapAndExpectStart(overlay, recent, "com.example.recent");
    }

    @Test
    public void withoutUsageAccessReleasingOnRecentsLeadsToItsScreen() {
        // The overlay dialog fades its window's root in, which Robolectric's own runner cannot.
        ShadowView.setUseRealViewAnimations(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AdvancedSliderOverlay overlay = startService(4);
        touch(overlay, MotionEvent.ACTION_MOVE, new int[] {2000, 1000});
        View label = overlay.appsMenu.getRecentsLabel();
        assertTrue(label.isShown());
        touch(overlay, MotionEvent.ACTION_MOVE, centre(label));
        touch(overlay, MotionEvent.ACTION_UP, centre(label));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View dialog = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            dialog = window.findViewById(R.id.overlay_dialog_primary) != null ? window : dialog;
        }
        dialog.findViewById(R.id.overlay_dialog_primary).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
