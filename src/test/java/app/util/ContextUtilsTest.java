package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.storage.TinyDB;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
    private Context context;
    private TinyDB db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new TinyDB(context);
    }

    @Test
    public void eachOrientationHasItsOwnLayoutKeys() {
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(1, ContextUtilsKt.getPreferenceKeySuffix(context));
        ContextUtilsKt.putPref(context, "appsMenuNumColumns", 4);
        ContextUtilsKt.putPref(context, "expertModeSaved", true);
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(2, ContextUtilsKt.getPreferenceKeySuffix(context));
        ContextUtilsKt.putPref(context, "appsMenuNumColumns", 5);

        assertEquals(4, TinyDB.preferences.getInt("appsMenuNumColumns1", 0));
        assertEquals(5, TinyDB.preferences.getInt("appsMenuNumColumns2", 0));
        // Landscape has no expert layout saved: the global value (or the default) applies.
        assertEquals(2, ContextUtilsKt.getPreference(context, "appsMenuNumColumns", 2));
        ContextUtilsKt.putPref(context, "expertModeSaved", true);
        assertEquals(5, ContextUtilsKt.getPreference(context, "appsMenuNumColumns", 2));
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(4, ContextUtilsKt.getPreference(context, "appsMenuNumColumns", 2));
        assertEquals(true, ContextUtilsKt.getPreference(context, "expertModeSaved", false));
        assertEquals(Arrays.asList(1, 2), ContextUtilsKt.getExpertModeSliders(context));
    }

    @Test
    public void valuesStoredAsTextAreReadInTheDefaultsType() {
        db.putString("appsMenuNumRows", "4");
        db.putString("volume_min", "1.5");
        assertEquals(4, ContextUtilsKt.getPreference(context, "appsMenuNumRows", 3));
        assertEquals(1.5f, ContextUtilsKt.getPreference(context, "volume_min", 1f));
        assertEquals(false, ContextUtilsKt.getPreference(context, "removeSettingsMenu", false));
    }

    @Test
    public void menusComeFromTheLayoutListLessUnavailableOnes() {
        RuntimeEnvironment.setQualifiers("port");
        ArrayList<Integer> defaults = new ArrayList<>(Arrays.asList(2, 4, 3));
        assertEquals(defaults, ContextUtilsKt.filterAvailableMenus(context, defaults));

        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(3, 0, 9, 3, 2)));
        assertEquals(Arrays.asList(3, 2), ContextUtilsKt.filterAvailableMenus(context, defaults));

        ContextUtilsKt.putList(context, new ArrayList<>(Arrays.asList(1, 4)));
        ContextUtilsKt.putPref(context, "removeSettingsMenu", true);
        ContextUtilsKt.putPref(context, "expertModeSaved", true);
        assertEquals(Arrays.asList(4), ContextUtilsKt.filterAvailableMenus(context, defaults));
        assertEquals(Arrays.asList(1, 4), TinyDB.getIntList("overlayMenusList1"));
    }
}
