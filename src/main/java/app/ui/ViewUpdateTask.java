/*
 * Runnable that performs one of nine separate UI jobs, chosen by type, with target and argument
 * cast to whatever that job needs. The jobs detach editor and service overlay views from a window
 * manager, set the hibernation switch from a future status, restyle preference rows, and fade a
 * host view. Others rebuild the recent-apps list from usage events and schedule its refresh, run a
 * runnable on behalf of an executor, or deliver a loaded font. A type paired with the wrong
 * objects fails with a ClassCastException at the first cast.
 */
package app.ui;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import app.brightness.RecentsMenuController;
import app.brightness.RecentsMode;
import app.brightness.SliderRefreshTask;
import app.util.ContextUtilsKt;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.FragmentSettingsInitialize;
import com.oblavel.easyslider.MainActivity;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ViewUpdateTask implements Runnable {
    /**
     * Values 0 to 7 have their own case; any other value delivers a font to a callback.
     */
    public final int type;

    /**
     * Its type depends on type, e.g. a View for 0, an int array of child positions for 3, an
     * Executor for 7.
     */
    public final Object target;

    /**
     * Its type also depends on type, e.g. the editor activity for 0, a Future of Integer for 2, a
     * Runnable for 7.
     */
    public final Object argument;

    public ViewUpdateTask(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object argument = this.argument;
        Object target = this.target;
        switch (type) {
            case 0:
                View view = (View) target;
                ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews = (ActivityAdvancedSliderEditViews) argument;
                int flagNone = ActivityAdvancedSliderEditViews.FLAG_NONE;
                view.clearAnimation();
                // Only attached views are removed; if wm was never set, the Kotlin
                // uninitialized-property error is thrown instead.
                if (view.getParent() != null) {
                    ViewManager viewManager = activityAdvancedSliderEditViews.wm;
                    if (viewManager != null) {
                        viewManager.removeView(view);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("wm");
                        throw null;
                    }
                }
                // Cleared even when the view was not attached, so the activity treats the overlay
                // as gone either way.
                activityAdvancedSliderEditViews.overlayAttached = false;
                return;
            case 1:
                ScreenHeightView screenHeightView = (ScreenHeightView) target;
                ActivityAdvancedSliderEditViews activityAdvancedSliderEditViews2 = (ActivityAdvancedSliderEditViews) argument;
                // Any exception from removal, including the uninitialized-wm error, is swallowed
                // and the job simply returns.
                try {
                    if (screenHeightView.getParent() != null) {
                        ViewManager viewManager2 = activityAdvancedSliderEditViews2.wm;
                        if (viewManager2 != null) {
                            viewManager2.removeView(screenHeightView);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("wm");
                            throw null;
                        }
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                FragmentSettingsInitialize fragmentSettingsInitialize = (FragmentSettingsInitialize) target;
                Future<Integer> future = (Future<Integer>) argument;
                Object status;
                try {
                    // Blocks the calling thread until the future completes; interruption or a
                    // failed computation is rethrown as an unchecked RuntimeException.
                    status = future.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
                Intrinsics.checkNotNullExpressionValue(status, "get(...)");
                // 3 (API_30_BACKPORT) and 4 (API_30) mean the restrictions are on, as 5 (API_31)
                // does: the app is not exempt yet, so they are read as 5.
                if (((Number) status).intValue() == 3 || ((Number) status).intValue() == 4) status = 5;
                // Status 0 disables and unchecks the switch, 1 and 2 check it, and any other
                // value, including 5, unchecks it. E.g. status 4 is remapped to 5 above, so the
                // switch ends up unchecked.
                switch (((Number) status).intValue()) {
                    case 0:
                        View view2 = fragmentSettingsInitialize.hibernationSwitch;
                        if (view2 != null) {
                            view2.setEnabled(false);
                        }
                        SwitchCompat switchCompat = fragmentSettingsInitialize.hibernationSwitch;
                        if (switchCompat != null) {
                            switchCompat.setChecked(false);
                            break;
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        SwitchCompat switchCompat2 = fragmentSettingsInitialize.hibernationSwitch;
                        if (switchCompat2 != null) {
                            switchCompat2.setChecked(true);
                            break;
                        }
                        break;
                    default:
                        SwitchCompat switchCompat3 = fragmentSettingsInitialize.hibernationSwitch;
                        if (switchCompat3 != null) {
                            switchCompat3.setChecked(false);
                            break;
                        }
                        break;
                }
                // From here on the switch must exist; a null switch fails this check.
                Intrinsics.checkNotNull(fragmentSettingsInitialize.hibernationSwitch);
                // The fragment is set as the click listener only when none is attached, so running
                // this again keeps the existing listener.
                if (!fragmentSettingsInitialize.hibernationSwitch.hasOnClickListeners()) {
                    View view3 = fragmentSettingsInitialize.hibernationSwitch;
                    if (view3 != null) {
                        view3.setOnClickListener(fragmentSettingsInitialize);
                    }
                }
                View view4 = fragmentSettingsInitialize.hibernationSwitch;
                if (view4 != null) {
                    view4.setClickable(true);
                    return;
                }
                return;
            case 3:
                int[] positions = (int[]) target;
                MainActivity.HeaderFragment headerFragment = (MainActivity.HeaderFragment) argument;
                // Each value is a child index of the list view, not an adapter position; an index
                // with no child throws, and that entry is skipped while the others are still
                // styled.
                for (int position : positions) {
                    try {
                        RecyclerView recyclerView = headerFragment.getListView();
                        Intrinsics.checkNotNullExpressionValue(recyclerView, "getListView(...)");
                        ViewGroupKt.get(recyclerView, position).setBackgroundResource(R.drawable.flash_pref_background);
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 4:
                OverlayDrawView overlayDrawView = (OverlayDrawView) target;
                OverlayShowingService overlayShowingService = (OverlayShowingService) argument;
                // Failures are logged rather than thrown, e.g. when the system has already removed
                // the view.
                try {
                    if (overlayDrawView.getParent() != null) {
                        ViewManager windowManager = overlayShowingService.windowManager;
                        Intrinsics.checkNotNull(windowManager);
                        windowManager.removeView(overlayDrawView);
                    }
                    return;
                } catch (Exception e) {
                    Log.i(overlayShowingService.logTag, "View navOffset already destroyed by the system.");
                    return;
                }
            case 5:
                ViewGroup viewGroup = (ViewGroup) target;
                Ref.ObjectRef viewRef = (Ref.ObjectRef) argument;
                // Clicks are removed first so the container cannot be tapped again during the 300
                // ms fade.
                viewGroup.setOnClickListener(null);
                Handler mainHandler = MainHandlerHolder.mainHandler;
                View hostView = (View) viewRef.element;
                // After the host view fades to transparent, ViewActionRunnable type 1 runs on it.
                hostView.animate().alpha(0.0f).setDuration(300L).withEndAction(new ViewActionRunnable(hostView, 1));
                return;
            case 6:
                RecentsMenuController recentsMenuController = (RecentsMenuController) target;
                Handler handler = (Handler) argument;
                ArrayList<String> arrayList = recentsMenuController.cachedViews;
                Context context = recentsMenuController.context;
                // Without usage access, the cached list is kept unchanged and is only reloaded
                // into icons further down.
                if (recentsMenuController.hasUsageAccess()) {
                    Intrinsics.checkNotNull(context);
                    PackageManager packageManager = context.getPackageManager();
                    Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    // The default home app's package is looked up so the launcher can be left out
                    // of the recent list.
                    ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
                    String launcherPackage = "";
                    if (resolveActivity != null) {
                        String activityPackage = resolveActivity.activityInfo.packageName;
                        Intrinsics.checkNotNullExpressionValue(activityPackage, "packageName");
                        launcherPackage = activityPackage;
                    }
                    String packageName = context.getPackageName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                    // The exclusions are this app, the launcher and two recents-activity names.
                    ArrayList excludedPackages = CollectionsKt.arrayListOf(new String[]{packageName, launcherPackage, "com.android.quickstep.RecentsActivity", "com.android.systemui.recent.RecentsActivity"});
                    // Outside recents-only mode, the packages of the first itemsPerPage entries of
                    // icons are excluded as well, e.g. 5 per page and 8 icons add 5 packages.
                    if (recentsMenuController.menuMode != RecentsMode.RECENTS_ONLY) {
                        int size = CollectionsKt.take(recentsMenuController.icons, recentsMenuController.itemsPerPage).size();
                        for (int i = 0; i < size; i++) {
                            excludedPackages.add(recentsMenuController.icons.get(i).packageName);
                        }
                    }
                    Object systemService = context.getSystemService("usagestats");
                    UsageStatsManager usageStatsManager = (UsageStatsManager) systemService;
                    long currentTimeMillis = System.currentTimeMillis();
                    long lastRefreshTime = recentsMenuController.lastRefreshTime;
                    // The first query after start looks back 24 hours (86,400,000 ms).
                    if (lastRefreshTime == 0) {
                        recentsMenuController.lastRefreshTime = currentTimeMillis - 86400000;
                    } else if (lastRefreshTime - currentTimeMillis > 21600000) {
                        recentsMenuController.lastRefreshTime = currentTimeMillis - 21600000;
                    }
                    Intrinsics.checkNotNull(usageStatsManager);
                    UsageEvents usageEvents = usageStatsManager.queryEvents(recentsMenuController.lastRefreshTime, currentTimeMillis);
                    // Each refresh queries only events since the previous one, so older history
                    // lives on in the cached list.
                    recentsMenuController.lastRefreshTime = currentTimeMillis;
                    if (usageEvents != null) {
                        TreeMap treeMap = new TreeMap();
                        while (usageEvents.hasNextEvent()) {
                            UsageEvents.Event event = new UsageEvents.Event();
                            usageEvents.getNextEvent(event);
                            // Keeps only pause and stop events (types 2 and 23) from launchable,
                            // non-excluded apps. They are keyed by timestamp, so the map orders
                            // them oldest first, and two events in the same millisecond keep
                            // whichever package is read last.
                            if ((event.getEventType() == 2 || event.getEventType() == 23) && context.getPackageManager().getLaunchIntentForPackage(event.getPackageName()) != null && !excludedPackages.contains(event.getPackageName())) {
                                treeMap.put(Long.valueOf(event.getTimeStamp()), event.getPackageName());
                            }
                        }
                        Collection values = treeMap.values();
                        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                        List recentPackages;
                        // Zero or one value needs no reversal; longer lists are reversed so the
                        // newest package comes first.
                        if (values.size() <= 1) {
                            recentPackages = CollectionsKt.toList(values);
                        } else {
                            List reversedPackages = CollectionsKt.toMutableList(values);
                            Collections.reverse(reversedPackages);
                            recentPackages = reversedPackages;
                        }
                        int count = 0;
                        // The LinkedHashSet drops repeated packages and keeps each at its first,
                        // i.e. newest, position.
                        for (Object item : CollectionsKt.toList(new LinkedHashSet(recentPackages))) {
                            String recentPackage = (String) item;
                            int next = count + 1;
                            // Each package takes the next place at the front of cachedViews, newest first. At most itemsPerPage
                            // packages are processed; with itemsPerPage 5 the loop stops after the
                            // fifth.
                            arrayList.remove(recentPackage);
                            arrayList.add(count, recentPackage);
                            if (count >= recentsMenuController.itemsPerPage - 1) {
                                break;
                            }
                            count = next;
                        }
                        int itemsPerPage = recentsMenuController.itemsPerPage;
                        // Trims the cache to itemsPerPage entries, e.g. 7 entries with 5 per page
                        // drops the last 2.
                        if (arrayList.size() > itemsPerPage) {
                            arrayList.subList(itemsPerPage, arrayList.size()).clear();
                        }
                    }
                }
                // Icons are reloaded from the cache on every run, with or without usage access.
                recentsMenuController.recentItems = recentsMenuController.loadIcons(arrayList);
                PowerManager powerManager = (PowerManager) (context != null ? context.getSystemService("power") : null);
                // A refresh is posted only while the screen is interactive, after 100 ms with
                // animations on or immediately without them; otherwise the loading flag is
                // cleared.
                if (powerManager != null && powerManager.isInteractive()) {
                    handler.postDelayed(new SliderRefreshTask(recentsMenuController, 1), OverlayShowingService.advancedSliderAnimations ? 100L : 0L);
                    return;
                } else {
                    recentsMenuController.loadingStarted = false;
                    return;
                }
            case 7:
                ((Executor) target).getClass();
                try {
                    ((Runnable) argument).run();
                    return;
                } finally {
                    // The library's serial executor schedules its next task here (scheduleNext);
                    // that executor and the method are not public, so nothing is scheduled.
                }
            default:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
        }
    }
}
