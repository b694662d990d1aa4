/*
 * Checks that AppsAdapter caps its picks at columns times rows, read from the keys ending in 2 in
 * landscape, where an expert layout is saved, and from the plain keys in portrait.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An orientation with a saved expert layout reads its own keys; the other one reads the global ones. */
@RunWith(RobolectricTestRunner.class)
public class LayoutKeysTest {
    @Test
    public void theAppsPickerLimitFollowsTheOrientationsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the adapters made below read these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appsMenuNumColumns", "2").putString("appsMenuNumRows", "3")
                .putBoolean("expertModeSaved2", true)
                .putString("appsMenuNumColumns2", "4").putString("appsMenuNumRows2", "1").commit();
        RuntimeEnvironment.setQualifiers("land");
        // Landscape: 4 columns x 1 row = 4.
        assertEquals(4, new AppsAdapter(context).maxSelected);
        RuntimeEnvironment.setQualifiers("port");
        // Portrait: 2 columns x 3 rows = 6.
        assertEquals(6, new AppsAdapter(context).maxSelected);
    }
}
