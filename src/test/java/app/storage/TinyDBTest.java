package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TinyDBTest {
    private TinyDB db;

    @Before
    public void setUp() {
        db = new TinyDB(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsKeepPackagesAndShortcutUrisInOrder() {
        Intent shortcut = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123#4"))
                .putExtra("custom_shortcut_name", "Mum, \u00e9 & co; #1 \u201a\u2017\u201a");
        ArrayList<String> apps = new ArrayList<>(Arrays.asList(
                "com.example.mail", "#" + shortcut.toUri(0), "org.example.b"));
        TinyDB.putList("appsList", apps);
        assertEquals(apps, TinyDB.getPackageNameList());
        assertEquals(apps, TinyDB.getList("appsList"));
    }

    @Test
    public void intListsAreReadByBothReaders() {
        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(2, 4, 3)));
        assertEquals(Arrays.asList(2, 4, 3), TinyDB.getIntList("overlayMenusList"));
        assertEquals(Arrays.asList("2", "4", "3"), TinyDB.getList("overlayMenusList"));
    }

    @Test
    public void emptyAndMissingListsReadEmpty() {
        TinyDB.putList("overlayMenusList", new ArrayList<>());
        assertTrue(TinyDB.preferences.contains("overlayMenusList"));
        assertTrue(TinyDB.getList("overlayMenusList").isEmpty());
        assertTrue(TinyDB.getIntList("overlayMenusList").isEmpty());
        assertTrue(TinyDB.getList("neverWritten").isEmpty());
    }

    @Test
    public void storeWritesReachTheSharedPreferences() {
        db.putString("overlay_style", "invisible");
        db.putBoolean("advanced_slider_enabled", false);
        db.putInt("menuIconStyle", 3);
        assertEquals("invisible", TinyDB.preferences.getString("overlay_style", null));
        assertEquals(false, TinyDB.getBoolean("advanced_slider_enabled"));
        assertEquals(3, db.getInt("menuIconStyle", 0));
        assertEquals(false, TinyDB.getBoolean("missing"));
    }
}
