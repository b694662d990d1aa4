/*
 * Tests the expert layout editor, reaching it the way the app does: a plain AppCompatActivity
 * hosts the expert-mode select fragment, the intent recorded when its portrait button is tapped is
 * replayed to build ActivityAdvancedSliderEditViews, and the tests then drive that editor. Helpers
 * tap menus by dispatching down and up events on the preview area at the centre of the rectangle
 * whose menu view carries a given tag. settle() then lets popups and dialogs run before their
 * buttons are clicked. The tests check removing and re-adding a menu, refusing apps grids that do
 * not fit, centring, saving to shared preferences, updating a running service, and restoring
 * defaults.
 */
package com.oblavel.easyslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** The expert layout editor as the expert-mode select screen starts it, in portrait on the right edge. */
@RunWith(RobolectricTestRunner.class)
public class ExpertLayoutEditorTest {
    /**
     * These are the default shared preferences that the editor's save and restore read and write.
     * Tests check keys here directly.
     */
    private SharedPreferences prefs;
    /**
     * A bare host activity used only to show fragments and to record the activities and snackbars
     * they start.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow runs the transaction at once, so requireView() works on the returned fragment.
        // Each call replaces whatever fragment was shown in android.R.id.content before.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private ActivityAdvancedSliderEditViews openPortraitEditor() {
        show(new FragmentAdvancedSliderExpertModeSelect()).requireView().findViewById(R.id.btnModePortrait).performClick();
        // Robolectric only records the started activity, so the test builds the editor from that
        // same intent, extras included.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("portrait", started.getStringExtra("orientation"));
        ActivityAdvancedSliderEditViews editor =
                Robolectric.buildActivity(ActivityAdvancedSliderEditViews.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now and metaState is 0. recycle returns the event to the
        // pool once dispatch has finished.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Rect bounds(ActivityAdvancedSliderEditViews editor, String tag) {
        // Bounds are recomputed first because menus move after edits and drags. A tag with no
        // matching menu gives null, which the removal test relies on.
        editor.computeMenuBounds();
        for (Pair<ViewGroup, Rect> menu : editor.menuViews) {
            if (tag.equals(menu.getFirst().getTag())) return menu.getSecond();
        }
        return null;
    }

    /** Taps a menu of the preview, which selects it and opens its options. */
    private static void tapMenu(ActivityAdvancedSliderEditViews editor, String tag) {
        Rect rect = bounds(editor, tag);
        // A down and up at the same point with no move is dispatched as a tap on that menu.
        touch(editor.previewArea, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(editor.previewArea, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
    }

    /**
     * Lets popups and dialogs settle. Robolectric's runner of View.startAnimation fails on a
     * window's root view (its parent is no View) unless the animation was initialised first.
     */
    private static List<View> settle(ActivityAdvancedSliderEditViews editor) {
        // These are every root view added through the editor's window manager, so popup and dialog
        // roots are included as well as the activity.
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(editor.getWindowManager())).getViews();
        for (View root : roots) {
            Animation animation = root.getAnimation();
            // Initialising with 1 by 1 sizes is enough to let startAnimation run. Animations
            // already initialised are left alone.
            if (animation != null && !animation.isInitialized()) animation.initialize(1, 1, 1, 1);
        }
        // 400 ms of looper time lets popups and dialogs finish appearing or closing.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return roots;
    }

    private static void click(ActivityAdvancedSliderEditViews editor, ViewGroup popup, int id) {
        popup.findViewById(id).performClick();
        settle(editor);
    }

    /** Taps "restore defaults" and confirms. */
    private static void restoreDefaults(ActivityAdvancedSliderEditViews editor) {
        editor.findViewById(R.id.btnRestoreDefaults).performClick();
        // Keeps the last root that holds the confirm button, taken to be the confirmation dialog.
        View dialog = null;
        for (View root : settle(editor)) {
            if (root.findViewById(R.id.overlay_dialog_primary) != null) dialog = root;
        }
        click(editor, (ViewGroup) dialog, R.id.overlay_dialog_primary);
    }

    /** Opens the apps menu's panel and applies a grid of [columns] x [rows]. */
    private static void applyGrid(ActivityAdvancedSliderEditViews editor, int columns, int rows) {
        tapMenu(editor, "appsList");
        click(editor, editor.optionsMenu, R.id.btnModifyApps);
        // The seek values are set before Apply, which reads them when pressed.
        editor.columnsSeek.setCurrentValue(columns);
        editor.rowsSeek.setCurrentValue(rows);
        editor.appsMenuPanel.findViewById(R.id.btnAppsApply).performClick();
        settle(editor);
    }

    @Test
    public void aMenuIsRemovedAndAddedBack() {
        ActivityAdvancedSliderEditViews editor = openPortraitEditor();
        // A copy of the order taken before editing, changed by hand alongside each step so it can
        // be compared as the expected list.
        ArrayList<Integer> menus = new ArrayList<>(editor.advancedMenus.menuOrder);
        assertTrue(menus.contains(2));

        tapMenu(editor, "volumeSlider");
        assertEquals(app.menu.MenuOption.VOLUME_SLIDER, editor.selectedMenuType);
        click(editor, editor.optionsMenu, R.id.btnRemoveMenu);
        // Removing the volume slider drops id 2 and keeps the rest in the same order.
        menus.remove(Integer.valueOf(2));
        assertEquals(menus, editor.advancedMenus.menuOrder);
        assertNull(bounds(editor, "volumeSlider"));
        assertFalse(editor.overlayAttached);

        View add = editor.findViewById(R.id.btnAddMenu);
        // Touches the add button at (5, 5), a point inside the button.
        touch(add, MotionEvent.ACTION_DOWN, 5, 5);
        touch(add, MotionEvent.ACTION_UP, 5, 5);
        click(editor, editor.optionsMenu, R.id.btnVolumeMenu);
        // The re-added menu is expected at the end of the order.
        menus.add(2);
        assertEquals(menus, editor.advancedMenus.menuOrder);
        assertNotNull(bounds(editor, "volumeSlider"));
        assertTrue(editor.layoutChanged);
    }

    /** Whether one of the editor's windows, a message being one, shows [text]. */
    private static boolean shows(ActivityAdvancedSliderEditViews editor, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text views whose text contains the
        // string, ignoring case, so a partial message is enough.
        for (View root : settle(editor)) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return true;
        }
        return false;
    }

    @Test
    public void anAppsGridThatDoesNotFitIsRefusedNamingTheDirection() {
        ActivityAdvancedSliderEditViews editor = openPortraitEditor();
        // Drag the menus away from the edge, which leaves less room for the apps grid.
        Rect apps = bounds(editor, "appsList");
        touch(editor.previewArea, MotionEvent.ACTION_DOWN, apps.centerX(), apps.centerY());
        // Moving 50 px left between down and up drags the layout, giving a layoutOffset of about
        // 50 (within 0.5).
        touch(editor.previewArea, MotionEvent.ACTION_MOVE, apps.centerX() - 50, apps.centerY());
        touch(editor.previewArea, MotionEvent.ACTION_UP, apps.centerX() - 50, apps.centerY());
        assertEquals(50f, editor.layoutOffset, 0.5f);

        tapMenu(editor, "appsList");
        click(editor, editor.optionsMenu, R.id.btnModifyApps);
        assertEquals(View.VISIBLE, editor.appsMenuPanel.getVisibility());
        editor.columnsSeek.setCurrentValue(12);
        editor.appsMenuPanel.findViewById(R.id.btnAppsApply).performClick();
        // The 12-column grid is refused, so the column count stays at 2 and a message names the
        // direction.
        assertEquals(2, editor.advancedMenus.appsMenu.numColumns);
        assertTrue(shows(editor, "does not fit across the screen"));

        editor.columnsSeek.setCurrentValue(1);
        editor.rowsSeek.setCurrentValue(4);
        editor.appsMenuPanel.findViewById(R.id.btnAppsApply).performClick();
        // A grid of 1 column by 4 rows fits and is applied.
        assertEquals(1, editor.advancedMenus.appsMenu.numColumns);
        assertEquals(4, editor.advancedMenus.appsMenu.itemsPerPage);
    }

    @Test
    public void anAppliedGridStaysCentredAndFramed() {
        ActivityAdvancedSliderEditViews editor = openPortraitEditor();
        applyGrid(editor, 3, 2);
        Rect menus = new Rect();
        editor.computeMenuBounds();
        // The union of all menu rectangles, whose vertical centre must be within 2 px of the
        // preview area's centre.
        for (Pair<ViewGroup, Rect> menu : editor.menuViews) menus.union(menu.getSecond());
        int[] area = new int[2];
        editor.previewArea.getLocationOnScreen(area);
        assertEquals(area[1] + editor.previewArea.getHeight() / 2, menus.centerY(), 2);
        int[] frame = new int[2];
        editor.selectionFrame.getLocationOnScreen(frame);
        Rect apps = bounds(editor, "appsList");
        // The selection frame's on-screen rectangle must equal the apps menu's bounds exactly.
        assertEquals(apps, new Rect(frame[0], frame[1], frame[0] + editor.selectionFrame.getWidth(),
                frame[1] + editor.selectionFrame.getHeight()));
    }

    @Test
    public void theRunningSliderTakesASavedGridAndLosesItOnRestore() {
        // Created and started before the editor opens, so a running slider exists when the layout
        // is saved.
        OverlayShowingService service = Robolectric.buildService(OverlayShowingService.class).create().startCommand(0, 1).get();
        ActivityAdvancedSliderEditViews editor = openPortraitEditor();
        applyGrid(editor, 3, 2);
        editor.findViewById(R.id.btnSave).performClick();
        settle(editor);
        assertEquals(3, service.advancedSlider.appsMenu.numColumns);
        assertEquals(2, service.advancedSlider.appsMenu.numRows);

        restoreDefaults(editor);
        // Restoring defaults gives the running slider a grid of 2 columns by 3 rows again.
        assertEquals(2, service.advancedSlider.appsMenu.numColumns);
        assertEquals(3, service.advancedSlider.appsMenu.numRows);
    }

    @Test
    public void savedLayoutShowsOnTheSelectScreenBlocksMenuChoiceAndRestoreDefaultsClearsIt() {
        ActivityAdvancedSliderEditViews editor = openPortraitEditor();
        ArrayList<Integer> menus = new ArrayList<>(editor.advancedMenus.menuOrder);
        tapMenu(editor, "brightnessSlider");
        click(editor, editor.optionsMenu, R.id.btnRemoveMenu);
        editor.findViewById(R.id.btnSave).performClick();
        settle(editor);
        assertTrue(prefs.getBoolean("expertModeSaved1", false));
        // Removing the brightness slider drops id 3 from the saved order.
        menus.remove(Integer.valueOf(3));
        // The stored string is split back into ints so it can be compared with the expected order.
        assertEquals(menus, app.storage.TinyDB.splitIntList(prefs.getString("overlayMenusList1", "")));
        assertFalse(editor.layoutChanged);
        assertTrue(ActivityAdvancedSliderEditViews.isEdgeDistanceHidden(editor));

        FragmentAdvancedSliderExpertModeSelect select = show(new FragmentAdvancedSliderExpertModeSelect());
        // The select screen marks only the portrait layout as saved.
        assertEquals(View.VISIBLE, select.portraitStatus.getVisibility());
        assertEquals(View.GONE, select.landscapeStatus.getVisibility());

        // While an expert layout is saved, picking menus on the settings screen is refused with a
        // snackbar warning.
        show(new FragmentAdvancedSliderSettings()).requireView().findViewById(R.id.btnSelectAdvancedMenus).performClick();
        ShadowLooper.idleMainLooper();
        TextView snack = host.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(host.getString(R.string.warning_cannot_select_menus_expert_used), snack.getText().toString());

        // The editor built earlier is still usable after the host's fragments changed, and its
        // restore removes both saved keys.
        restoreDefaults(editor);
        assertFalse(prefs.contains("expertModeSaved1"));
        assertFalse(prefs.contains("overlayMenusList1"));
        assertTrue(editor.advancedMenus.menuOrder.contains(3));
        assertFalse(ActivityAdvancedSliderEditViews.isEdgeDistanceHidden(editor));
    }
}
