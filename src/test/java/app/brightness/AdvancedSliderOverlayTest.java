/*
 * Runs the overlay service under Robolectric and drives its advanced slider with synthetic touches
 * on the right edge's strip, checking menu order, the reaction to a changed menu list, the
 * landscape layout, volume and brightness, the recent-apps menu and the usage-access prompt. Each
 * test stores its menu list before the service is built, because startService writes the list
 * first and starts the service after it. comeIn has to come before any touch on a menu, since the
 * menus show only once the finger has moved inwards from the strip. Every touch idles the main
 * looper so that posted work runs before the assertions.
 */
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
import android.os.SystemClock;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.storage.TinyDB;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;

/** The advanced slider of the running service, used with a finger that comes in from the strip. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSliderOverlayTest {
    /**
     * JUnit makes a new test instance for each test, so this field is read again each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startService; the touch helpers reach the strip and its screen location through it,
     * so they need a started service.
     */
    private OverlayShowingService service;

    @Before
    public void setUp() {
        // The new TinyDB is dropped at once: it is made only for what its constructor does, before
        // TinyDB.preferences is used next.
        new TinyDB(app);
        // Without the touch glow and fades, whose animations move Robolectric's clock past the holds.
        TinyDB.preferences.edit().putBoolean("overlayServiceRun", true).putBoolean("touch_effect_enabled", false)
                .putBoolean("advanced_slider_animations_enabled", false).apply();
        // Grants the draw-over-other-apps permission that the overlay windows need.
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay dialog and messages fade their window's root in, which Robolectric's own
        // animation runner cannot.
        ShadowView.setUseRealViewAnimations(true);
        // Set on every device; Robolectric starts without them.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness_mode", 0);
        // A brightness of 30 starts well away from the value near 127 that the half-way drag in
        // slidersSetMusicVolumeAndScreenBrightness expects, so that test can see a change.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 30);
    }

    /**
     * Stores the menus in the given order, then creates and starts the service with no flags and
     * start id 1, and returns its advanced slider; passing no menus stores an empty list.
     */
    private AdvancedSliderOverlay startService(Integer... menus) {
        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(menus)));
        service = Robolectric.buildService(OverlayShowingService.class).create().startCommand(0, 1).get();
        return service.advancedSlider;
    }

    /** A touch on the right edge's strip, in screen coordinates. */
    private void touch(int action, int[] at) {
        // Down time 0 and no meta state; the event time is the current uptime, so gestures keep
        // their order on Robolectric's clock.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        // Every event goes to the strip's view, even when the point lies far from it, so a gesture
        // that began on the strip goes on being handled there.
        service.touchButton.dispatchTouchEvent(event);
        event.recycle();
        // Runs what the touch posted, such as showing the menus or starting an activity, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Down on the strip, then inwards: the menus show. */
    private void comeIn() {
        // The right edge is the full display width in pixels, so edge - 2 falls on the strip and
        // edge - 60 lies 58 pixels further in.
        int edge = app.getResources().getDisplayMetrics().widthPixels;
        // Ten pixels below the vertical position the service keeps in screenLocation[1].
        int y = service.screenLocation[1] + 10;
        touch(MotionEvent.ACTION_DOWN, new int[] {edge - 2, y});
        touch(MotionEvent.ACTION_MOVE, new int[] {edge - 60, y});
    }

    /**
     * Middle of a view in screen pixels: a 100 x 40 view at (300, 500) gives (350, 520); integer
     * division drops half pixels.
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Comes in from the strip onto the slider, holds until it expands, then drags to a fraction of its track. */
    private void holdAndDrag(AdvancedSliderOverlay overlay, BaseSlider slider, float fromTop) {
        // The finger has to come in first; the slider can only be reached once the menus show.
        comeIn();
        int[] onSlider = centre(slider.getRootLayout());
        touch(MotionEvent.ACTION_MOVE, onSlider);
        // Moves the main looper's clock on by the hold time while the finger stays still; the next
        // line checks that this expanded the slider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(overlay.holdDurationMs));
        // Expanded means the overlay is no longer idle and the thumb is on screen.
        assertTrue(!overlay.idle && slider.getThumbView().isShown());
        int[] thumb = new int[2];
        slider.getThumbView().getLocationOnScreen(thumb);
        // The target is measured from the thumb's top in thumb heights: for a thumb at y 400 that
        // is 200 high, fromTop 0.5 gives 500 and -0.5 gives 300.
        int[] to = {onSlider[0], thumb[1] + (int) (fromTop * slider.getThumbView().getHeight())};
        touch(MotionEvent.ACTION_MOVE, to);
        // Releases at the target, which ends the gesture.
        touch(MotionEvent.ACTION_UP, to);
    }

    @Test
    public void storedMenusShowInOrderAndFollowTheirSetting() {
        // Stored as 4, 2, 3; the checks below show that these are the apps menu, the volume slider
        // and the brightness slider.
        AdvancedSliderOverlay overlay = startService(4, 2, 3);
        comeIn();
        assertTrue(overlay.layout.isShown());
        // Next to the right edge the first menu is rightmost, the settings button last.
        int settings = centre(overlay.settingsMenu.layout)[0];
        int brightness = centre(overlay.brightnessSlider.getRootLayout())[0];
        int volume = centre(overlay.volumeSlider.getRootLayout())[0];
        int apps = centre(overlay.appsMenu.container)[0];
        // Read from the left: settings, brightness, volume, apps, which is the stored order
        // reversed with the settings button at the far left.
        assertTrue(settings < brightness && brightness < volume && volume < apps);
        // Moving onto the settings button and lifting there must start an activity of this app.
        touch(MotionEvent.ACTION_MOVE, centre(overlay.settingsMenu.layout));
        touch(MotionEvent.ACTION_UP, centre(overlay.settingsMenu.layout));
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The stored list changes while the service runs; once the looper idles, the overlay is
        // rebuilt with brightness alone.
        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(3)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), overlay.menuOrder);
        assertNull(overlay.volumeSlider);
        assertNull(overlay.appsMenu);
        // The remaining slider is still in a window, not only kept as an object.
        assertTrue(overlay.brightnessSlider.getRootLayout().isAttachedToWindow());
    }

    @Test
    public void turnedToLandscapeTheSliderShowsLandscapesLayout() {
        // An expert layout saved under the keys ending in 2 holds only menu 3, while startService
        // next stores three menus under the global key.
        TinyDB.preferences.edit().putBoolean("expertModeSaved2", true).putString("overlayMenusList2", "3").apply();
        startService(2, 4, 3);
        // +land adds the landscape qualifier to the current ones; the service then gets the new
        // configuration through a direct call.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        // The landscape expert list wins over the global list of 2, 4 and 3.
        assertEquals(Arrays.asList(3), service.advancedSlider.menuOrder);
    }

    @Test
    public void slidersSetMusicVolumeAndScreenBrightness() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 2, so reaching the maximum shows that the drag acted.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Only the volume (2) and brightness (3) sliders.
        AdvancedSliderOverlay overlay = startService(2, 3);

        // Half a thumb height above the thumb's top; the volume must then end at the stream's
        // maximum.
        holdAndDrag(overlay, overlay.volumeSlider, -0.5f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The middle of the brightness thumb must give about half of 255; 127 with 3 either side
        // allows for rounding.
        holdAndDrag(overlay, overlay.brightnessSlider, 0.5f);
        int brightness = Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1);
        assertTrue("brightness " + brightness, Math.abs(brightness - 127) <= 3);

        // A tap on the speaker, without a hold, mutes.
        comeIn();
        // The speaker icon of the volume slider; the finger moves there from the strip and lifts
        // at once, so there is no hold and no expanding.
        int[] speaker = centre(overlay.volumeSlider.getIconView());
        touch(MotionEvent.ACTION_MOVE, speaker);
        touch(MotionEvent.ACTION_UP, speaker);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    /**
     * Registers the activity pkg.Main with a MAIN and LAUNCHER filter, so launcher queries find
     * the package.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * getNextStartedActivity also takes the intent off Robolectric's record, so each call sees
     * only the start made after the previous one.
     */
    private void tapAndExpectStart(View item, String pkg) {
        comeIn();
        touch(MotionEvent.ACTION_MOVE, centre(item));
        touch(MotionEvent.ACTION_UP, centre(item));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, started.getComponent().getPackageName());
    }

    /** Each app, installed, was last moved to the background the given seconds ago. */
    private void usedSecondsAgo(Object... appsAndSeconds) {
        // Arguments come in pairs of package name and seconds: ("a", 60) puts a's event at now
        // minus 60000 ms.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        // Steps by two, so the arguments must come in pairs; the seconds are read as Integer.
        for (int i = 0; i < appsAndSeconds.length; i += 2) {
            install((String) appsAndSeconds[i]);
            usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage((String) appsAndSeconds[i])
                    .setTimeStamp(now - 1000L * (Integer) appsAndSeconds[i + 1]).setEventType(2).build());
        }
    }

    /** Starts the service with the apps menu and waits until its recent apps are loaded. */
    private RecentsMenuController startWithRecents() throws InterruptedException {
        // Only the apps menu (4).
        RecentsMenuController apps = startService(4).appsMenu;
        // Sleeping real time lets loading on other threads go on, and idling runs what it posted;
        // 100 rounds bound the wait to about 2 s of real time even if loading never ends.
        for (int wait = 0; apps.loadingStarted && wait < 100; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return apps;
    }

    @Test
    public void pinnedAndRecentAppsStartOnTap() throws InterruptedException {
        // The pinned app is also recently used, yet the recent list must hold only
        // com.example.recent, so a pinned app is not shown twice.
        TinyDB.putList("appsList", new ArrayList<>(Arrays.asList("com.example.pinned")));
        usedSecondsAgo("com.example.recent", 60, "com.example.pinned", 30);
        RecentsMenuController apps = startWithRecents();
        assertEquals(1, apps.recentItems.size());
        assertEquals("com.example.recent", apps.recentItems.get(0).packageName);

        // The container's first child is the pinned app.
        tapAndExpectStart(apps.container.getChildAt(0), "com.example.pinned");
        // The first recent slot must show the very same drawable object as the loaded item.
        ImageView recent = apps.imageViews.get(0);
        assertNotNull(recent.getDrawable());
        assertSame(apps.recentItems.get(0).icon, recent.getDrawable());
        tapAndExpectStart(recent, "com.example.recent");
    }

    @Test
    public void recentAppsShowTheNewestFirst() throws InterruptedException {
        // The older app is added first, so the order checked below comes from the timestamps, not
        // from the order of adding.
        usedSecondsAgo("com.example.older", 60, "com.example.newer", 30);
        RecentsMenuController apps = startWithRecents();
        assertEquals("com.example.newer", apps.recentItems.get(0).packageName);
        assertEquals("com.example.older", apps.recentItems.get(1).packageName);
    }

    @Test
    public void aStoppedServiceAsksForRecentAppsNoMore() throws InterruptedException {
        usedSecondsAgo("com.example.recent", 60);
        RecentsMenuController apps = startService(4).appsMenu;
        // Waits up to 250 x 20 ms, 5 s of real time, for loaded items without idling the main
        // looper, so they are posted but not shown.
        for (int wait = 0; apps.recentItems.isEmpty() && wait < 250; wait++) {
            Thread.sleep(20);
        }
        Thread.sleep(100); // loaded and posted, not yet shown
        // Destroys the service between loading and display.
        service.onDestroy();
        // The time of the last refresh request before the service stopped.
        long asked = apps.lastRefreshTime;
        // An hour on the main looper's clock runs any pending refresh, and the real sleep lets
        // other threads finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Thread.sleep(300);
        // Unchanged, so nothing asked for recent apps after onDestroy.
        assertEquals(asked, apps.lastRefreshTime);
    }

    @Test
    public void withoutUsageAccessReleasingOnRecentsLeadsToItsScreen() {
        // Denies usage-stats access to this app's uid.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AdvancedSliderOverlay overlay = startService(4);
        comeIn();
        View label = overlay.appsMenu.getRecentsLabel();
        assertTrue(label.isShown());
        touch(MotionEvent.ACTION_MOVE, centre(label));
        touch(MotionEvent.ACTION_UP, centre(label));
        // 300 ms lets the dialog window fade in; the real view animations turned on in setUp run
        // on this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View dialog = null;
        // Scans every window Robolectric's window manager holds; the last one with the dialog's
        // primary button wins, and if none has it, dialog stays null and the next line fails.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            dialog = window.findViewById(R.id.overlay_dialog_primary) != null ? window : dialog;
        }
        // The primary button must open the system's usage-access settings.
        dialog.findViewById(R.id.overlay_dialog_primary).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
