package notice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    private FrameLayout screen;

    @Before
    public void setUp() {
        screen = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
    }

    @Test
    public void noticesShowOneAfterAnother() {
        SettingsMenu first = SettingsMenu.make(screen, "first");
        first.show();
        first.enqueue();
        SettingsMenu second = SettingsMenu.make(screen, "second");
        second.show();
        second.enqueue();
        SettingsMenu third = SettingsMenu.make(screen, "third");
        third.enqueue();
        ShadowLooper.idleMainLooper();
        assertTrue(first.snackbar.isShownOrQueued());
        assertFalse(second.snackbar.isShownOrQueued());

        first.snackbar.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(second.snackbar.isShownOrQueued());
        assertFalse(third.snackbar.isShownOrQueued());

        second.snackbar.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(third.snackbar.isShownOrQueued());
    }
}
