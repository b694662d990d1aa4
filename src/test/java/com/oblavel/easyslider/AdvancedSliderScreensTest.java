/*
 * Drives the app's settings screens under Robolectric through the Screens helper: choosing,
 * limiting and reordering the slider's menus, the icon style, the settings menu option and hints,
 * the expert layout screen, picking apps past the grid's size, adding a shortcut made by another
 * app, and choosing an icon pack. Choices are checked both where TinyDB stores them and on screen.
 * Lists are driven through their laid-out rows and through a drag helper that mimics
 * ItemTouchHelper's long-press drag. Each test starts on the advanced slider settings and clears
 * notices afterwards.
 */
package com.oblavel.easyslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.menu.SelectedOverlayMenuPlaceholderItem;
import app.storage.TinyDB;
import app.ui.MenuItemsAdapter;
import app.util.ContextUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSliderScreensTest {
    /**
     * Made fresh for each test; gives the tests the app, the activity, the screen shown and, after
     * startOverlay, the service.
     */
    private Screens ui;

    @Before
    public void start() {
        // Lets the overlay start when a test asks for it.
        ShadowSettings.setCanDrawOverlays(true);
        ui = new Screens();
        // Every test begins from the advanced slider settings, whose headers lead to the other
        // screens.
        ui.tap("advanced_slider_settings_header");
    }

    @After
    public void clear() {
        // clearNotices is static, so notices outlive one Screens; clearing them keeps them out of
        // the next test.
        Screens.clearNotices();
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null and this
     * throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drags row [from] of [list] half a row past row [to], as a finger does after a long press, with
     * a frame drawn after each move; then every row is at rest again.
     */
    private static void drag(RecyclerView list, int from, int to) {
        View start = row(list, from);
        View end = row(list, to);
        long time = SystemClock.uptimeMillis();
        float x = start.getX() + start.getWidth() / 2f;
        // The down event comes before startDrag, so the drag has a starting point for the finger.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, start.getY() + 1, 0));
        ((ItemTouchHelper) list.getItemDecorationAt(0)).startDrag(list.findContainingViewHolder(start));
        // Goes half a row past the target on its far side: moving row 0 to row 1, with rows 100
        // high at y 0 and 100, gives 100 + 50 = 150; moving up gives a negative half row.
        float distance = end.getY() - start.getY() + Math.signum(to - from) * end.getHeight() / 2f;
        // Four moves of a quarter each; drawing after each move lets ItemTouchHelper run its swap
        // check and lift as a real frame would.
        for (int step = 1; step <= 4; step++) {
            float y = start.getY() + 1 + distance * step / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper();
            list.draw(new Canvas());
        }
        assertEquals(1.1f, start.getScaleX(), 0.01); // lifted
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, start.getY() + 1 + distance, 0));
        // A second of looper time lets the drop animation end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Every row, not only the dragged one, must be back at scale 1.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1f, list.getChildAt(i).getScaleX(), 0);
        }
    }

    @Test
    public void menusOpenTickedAsListedAndAreChosenAndDraggedIntoOrder() {
        // The overlay settings screen lists the chosen menus and has the button that opens the
        // menu picker.
        ui.tap("advanced_slider_overlay_settings_header");
        ui.click(R.id.btnSelectAdvancedMenus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.list_advanced_menu_options);
        assertEquals(3, options.getAdapter().getItemCount()); // volume, apps, brightness
        // With no menus stored, every option starts ticked.
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) row(options, i).findViewById(R.id.menu_item_chk)).isChecked());
        }
        // Unticks the third option, brightness, leaving volume and apps.
        row(options, 2).performClick();
        dialog.findViewById(R.id.menus_list_save).performClick();
        // Runs the save's posted work before the store is read.
        ShadowLooper.idleMainLooper();
        // Saved as menu numbers: 2 for volume, 4 for apps.
        assertEquals(Arrays.asList(2, 4), TinyDB.getIntList("overlayMenusList"));

        RecyclerView chosen = ui.screen().requireView().findViewById(R.id.list_selected_menus);
        assertEquals(2, chosen.getAdapter().getItemCount());
        // Dragging the first chosen menu past the second swaps them in the store too.
        drag(chosen, 0, 1);
        assertEquals(Arrays.asList(4, 2), TinyDB.getIntList("overlayMenusList"));
    }

    @Test
    public void withNoMenusStoredTheSliderShowsThemInTheScreensOrder() {
        ui.tap("advanced_slider_overlay_settings_header");
        // The menus the screen lists when none are stored, as option ordinals.
        ArrayList<Integer> listed = new ArrayList<>();
        RecyclerView screen = ui.screen().requireView().findViewById(R.id.list_selected_menus);
        for (Object item : ((MenuItemsAdapter) screen.getAdapter()).items) {
            listed.add(((SelectedOverlayMenuPlaceholderItem) item).option.ordinal());
        }
        // The overlay started afterwards must use this very order.
        ui.startOverlay();
        assertEquals(listed, ui.service.advancedSlider.menuOrder);
    }

    @Test
    public void aFourthMenuIsRefused() {
        TinyDB.putListInt("overlayMenusList", new ArrayList<>(Arrays.asList(1, 2, 3))); // settings too
        ui.tap("advanced_slider_overlay_settings_header");
        ui.click(R.id.btnSelectAdvancedMenus);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_advanced_menu_options);
        // With three chosen, a fourth is refused with a notice naming the limit of 3, and saving
        // keeps the old list.
        row(options, 3).performClick();
        assertEquals(ui.app.getString(R.string.max_menus_selected, 3), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.menus_list_save).performClick();
        assertEquals(Arrays.asList(1, 2, 3), TinyDB.getIntList("overlayMenusList"));
    }

    @Test
    public void iconStyleSettingsMenuAndHintsDoWhatTheySay() {
        // Turns the slider off so that the screen shows the hint that turns it back on.
        new TinyDB(ui.app).putBoolean("advanced_slider_enabled", false);
        ui.tap("advanced_slider_overlay_settings_header");
        ui.click(R.id.infoAdvancedSliderDisabled); // the hint turns the slider back on
        assertTrue(TinyDB.preferences.getBoolean("advanced_slider_enabled", false));

        ui.click(R.id.btnSelectMenuIconStyle);
        Dialog styles = ShadowDialog.getLatestDialog();
        // The second style, index 1, shown as Circle.
        row(styles.findViewById(R.id.list_radio_items), 1).performClick();
        styles.findViewById(R.id.save_radio_item).performClick();
        assertEquals(1, TinyDB.preferences.getInt("menuIconStyle", 0));
        assertTrue(ui.shows(ui.screen().requireView().findViewById(R.id.btnSelectMenuIconStyle), "Circle"));

        ui.click(R.id.swRemoveSettingsMenu);
        // The switch asks first; the positive button confirms.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TinyDB.preferences.getBoolean("removeSettingsMenu", false));

        ContextUtilsKt.putPref(ui.app, "expertModeSaved", true); // an expert layout refuses menu choices
        Dialog last = ShadowDialog.getLatestDialog();
        ui.click(R.id.btnSelectAdvancedMenus);
        // The same dialog as before the tap: no new one opened.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertTrue(ui.shows(null, ui.app.getString(R.string.warning_cannot_select_menus_expert_used)));
        // Leads to the expert layout selection screen.
        ui.click(R.id.btnExpertConfiguration);
        assertTrue(ui.screen() instanceof FragmentAdvancedSliderExpertModeSelect);
    }

    @Test
    public void theLandscapeLayoutAtTheBottomIsCaptionedForALongEdge() {
        ui.tap("advanced_slider_overlay_settings_header");
        ui.click(R.id.btnExpertConfiguration);
        View landscape = ui.screen().requireView().findViewById(R.id.btnModeLandscape);
        assertTrue(ui.shows(landscape, "Landscape (Bottom)"));
        assertTrue(ui.shows(landscape, "on a long edge"));
    }

    /** Installs app [pkg] with an activity answering [action] (and [category]); its label is [pkg]. */
    private ComponentName install(String pkg, String action, String category) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        shadowOf(ui.app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // A null category leaves a filter with the action alone, as for the shortcut maker.
        if (category != null) filter.addCategory(category);
        shadowOf(ui.app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        return activity;
    }

    @Test
    public void appsArePickedPastTheGridWithAWarningAndTheExtraOnesDimmed() {
        // Installed out of order; the picker lists them sorted.
        for (String pkg : new String[]{"app.c", "app.a", "app.b"}) install(pkg, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        new TinyDB(ui.app).putString("appsMenuNumRows", "1"); // 2 columns x 1 row
        ui.tap("advanced_slider_apps_settings_header");
        ui.click(R.id.btnSelectApps);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView apps = dialog.findViewById(R.id.list);
        for (int i = 0; i < 3; i++) row(apps, i).performClick(); // app.a, app.b, app.c (sorted)
        // The third pick goes past the grid's 2 cells and brings a notice, yet stays picked: all
        // three are saved.
        assertEquals(ui.app.getString(R.string.max_apps_selected, 2), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.apps_list_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("app.a", "app.b", "app.c"), TinyDB.getPackageNameList());

        RecyclerView grid = ui.screen().requireView().findViewById(R.id.list_selected);
        // The grid shows all three; the row past the 2 cells is dimmed to 0.6 alpha.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(1f, row(grid, 1).getAlpha(), 0);
        assertEquals(0.6f, row(grid, 2).getAlpha(), 0.01);
        // Dragging the dimmed third app to the top makes it first in the store.
        drag(grid, 2, 0);
        assertEquals("app.c", TinyDB.getPackageNameList().get(0));
    }

    /** Rows that showed a pinned app no longer installed show installed ones, when reused, unmarked. */
    @Test
    public void rowsReusedAfterAMissingAppAreNotStruckThrough() {
        // Installs app.a to app.t, 20 apps, so the picker must scroll and reuse its row views.
        for (char c = 'a'; c < 'u'; c++) install("app." + c, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // One column, so each pinned app takes its own row.
        new TinyDB(ui.app).putString("appsMenuNumColumns", "1");
        // gone.app is pinned but not installed, so its name is struck through.
        TinyDB.putList("appsList", new ArrayList<>(Arrays.asList("gone.app", "app.a")));
        ui.tap("advanced_slider_apps_settings_header");
        RecyclerView grid = ui.screen().requireView().findViewById(R.id.list_selected);
        assertTrue(struck(row(grid, 0), R.id.selected_item_name));
        // After the drag, the row now at position 0 shows app.a and must have lost the
        // strike-through.
        drag(grid, 1, 0);
        assertFalse(struck(row(grid, 0), R.id.selected_item_name)); // app.a
        assertTrue(struck(row(grid, 1), R.id.selected_item_name));

        ui.click(R.id.btnSelectApps);
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // 40 scrolls of 40 px pass through reused rows; at every step only adapter position 1 may
        // be struck.
        for (int step = 0; step < 40; step++) {
            for (int i = 0; i < apps.getChildCount(); i++) {
                View shown = apps.getChildAt(i);
                assertEquals(apps.getChildAdapterPosition(shown) == 1, struck(shown, R.id.item_name)); // gone.app
            }
            apps.scrollBy(0, 40);
        }
    }

    /**
     * Tests one bit of the paint flags, so other flags such as anti-aliasing do not matter.
     */
    private static boolean struck(View row, int textId) {
        return (((TextView) row.findViewById(textId)).getPaintFlags() & 16) != 0; // strike-through
    }

    /** A landscape phone's dialog shows three of the five styles: the stored last one stays chosen. */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void iconStyleDialogSavedUntouchedKeepsTheStoredStyle() {
        // Saving without a tap must keep style 4, whichever styles the landscape dialog lists.
        new TinyDB(ui.app).putInt("menuIconStyle", 4);
        ui.tap("advanced_slider_overlay_settings_header");
        ui.click(R.id.btnSelectMenuIconStyle);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_radio_item).performClick();
        assertEquals(4, TinyDB.preferences.getInt("menuIconStyle", 0));
    }

    /** Adds "Call Ann", made by app [maker], through the "add shortcut" of the apps dialog. */
    private void addShortcut(Dialog apps, ComponentName maker) {
        // Opens the list of shortcut makers; idling lets it show.
        apps.findViewById(R.id.apps_list_add_shortcut).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the first maker starts it for a result.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.shortcuts_list), 0).performClick();
        Intent request = shadowOf(ui.activity).getNextStartedActivityForResult().intent;
        assertEquals(maker, request.getComponent());

        // The shortcut is a call; the test later expects it saved as a dial.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")).setPackage("app.contacts");
        Intent made = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Hands the result back as the maker would, through Robolectric's result delivery to the
        // activity.
        shadowOf(ui.activity).receiveResult(request, Activity.RESULT_OK, made);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aShortcutMadeByAnotherAppIsAddedCheckedOnTopAndSaved() throws Exception {
        // Only an activity answering CREATE_SHORTCUT, so it is the one maker listed.
        ComponentName maker = install("app.contacts", Intent.ACTION_CREATE_SHORTCUT, null);
        ui.tap("advanced_slider_apps_settings_header");
        ui.click(R.id.btnSelectApps);
        Dialog apps = ShadowDialog.getLatestDialog();
        addShortcut(apps, maker);
        RecyclerView list = apps.findViewById(R.id.list);
        // A new shortcut goes to the top of the list, ticked.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.item_chk)).isChecked());
        apps.findViewById(R.id.apps_list_save).performClick();
        ShadowLooper.idleMainLooper();

        // Shortcuts are stored as # followed by the intent's URI form; parseUri reads what follows
        // the #.
        String saved = TinyDB.getPackageNameList().get(0);
        Intent shortcut = Intent.parseUri(saved.substring(1), 0);
        assertTrue(saved.startsWith("#"));
        assertEquals(Intent.ACTION_DIAL, shortcut.getAction());
        assertEquals("Call Ann", shortcut.getStringExtra("custom_shortcut_name"));
        // The bitmap was written under files/images/shortcut with the file name kept in the
        // intent.
        File icon = new File(ui.app.getFilesDir(), "images/shortcut/" + shortcut.getStringExtra("custom_shortcut_icon_filename"));
        assertTrue(icon.exists());
        assertTrue(ui.shows(ui.screen().requireView(), "Call Ann"));
    }

    @Test
    public void anAddedShortcutCountsTowardTheGrid() {
        ComponentName maker = install("app.contacts", Intent.ACTION_CREATE_SHORTCUT, null);
        install("app.a", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        new TinyDB(ui.app).putString("appsMenuNumColumns", "1");
        new TinyDB(ui.app).putString("appsMenuNumRows", "1"); // a single cell
        ui.tap("advanced_slider_apps_settings_header");
        ui.click(R.id.btnSelectApps);
        Dialog apps = ShadowDialog.getLatestDialog();
        addShortcut(apps, maker);
        // Position 1, because the ticked shortcut is at 0; picking app.a makes two for one cell,
        // so the notice names 1.
        row(apps.findViewById(R.id.list), 1).performClick(); // app.a, below the shortcut
        assertEquals(ui.app.getString(R.string.max_apps_selected, 1), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The resources of icon pack [pkg]: its res/xml/appfilter is [appfilter]; its drawables are
     * the app's own (Robolectric loads no other package's resources).
     */
    private void packResources(String pkg, String appfilter) {
        // The pack's resources reuse the app's assets, display metrics and configuration.
        Resources own = ui.app.getResources();
        // Put in ShadowPackageManager's resources map under pkg.
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String inPackage) {
                // The appfilter XML gets id 1 and any other XML 0, which means not found; other
                // types resolve by name among the app's own resources, such as empty_app_icon.
                return type.equals("xml") ? (name.equals("appfilter") ? 1 : 0) : own.getIdentifier(name, type, ui.app.getPackageName());
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // Each call makes a new parser at the start of the appfilter text.
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(appfilter));
                    // XmlPullParser is not an XmlResourceParser, so a proxy forwards each call to
                    // the pull parser.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) -> method.invoke(parser, args));
                } catch (XmlPullParserException e) {
                    // A parser error fails the test.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void anInstalledIconPackIsChosenAndDrawsTheGridsIcons() {
        install("app.a", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("pack.icons", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // Only pack.icons answers the org.adw.launcher.THEMES action, and the picker must then
        // list two entries: System Default and this pack.
        install("pack.icons", "org.adw.launcher.THEMES", null);
        // Maps app.a's main activity to empty_app_icon.
        packResources("pack.icons", "<resources><item component=\"ComponentInfo{app.a/app.a.Main}\" drawable=\"empty_app_icon\"/></resources>");
        TinyDB.putList("appsList", new ArrayList<>(Arrays.asList("app.a")));
        ui.tap("advanced_slider_apps_settings_header");
        ui.click(R.id.btnSelectIconPack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView packs = dialog.findViewById(R.id.list_radio_items);
        assertEquals(2, packs.getAdapter().getItemCount());
        assertTrue(ui.shows(row(packs, 0), "System Default"));
        row(packs, 1).performClick();
        dialog.findViewById(R.id.save_radio_item).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("pack.icons", TinyDB.preferences.getString("iconPack", ""));
        RecyclerView grid = ui.screen().requireView().findViewById(R.id.list_selected);
        ImageView icon = row(grid, 0).findViewById(R.id.selected_item_icon);
        // The grid draws app.a's icon from the pack's mapping.
        assertEquals(R.drawable.empty_app_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
