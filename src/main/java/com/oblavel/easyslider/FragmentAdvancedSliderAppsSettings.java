/*
 * Settings screen where the user picks which apps the advanced slider shows and which icon pack
 * draws their icons. onCreate opens TinyDB and registers the activity-result launcher.
 * onCreateView loads the saved icon pack if its package can still be launched, builds the
 * reorderable grid of saved apps, and wires both buttons to onClick. Each button turns
 * PackageManager queries into AppsListPlaceholderItem rows and shows them in an AppCompatDialog
 * whose show listener handles the rest. The saved package list and the "iconPack" preference are
 * read again from TinyDB in each click handler and in loadSelectedApps, so the dialogs and the
 * grid follow the stored values.
 */
package com.oblavel.easyslider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.media.session.ContextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.BaseSlider;
import app.drag.ReorderListener;

import app.ui.AppInfo;
import app.ui.AppGlobals;
import app.ui.AppsAdapter;
import app.ui.AppsListDialogListener;
import app.ui.DeferredAction;
import app.ui.DialogShowListener;
import app.ui.IconPackLoader;
import app.ui.RadioItemAdapter;
import app.ui.SelectedAppsAdapter;
import app.ui.ShortcutListAdapter;
import app.ui.ShortcutResultListener;
import app.ui.ShortcutTouchCallback;
import app.ui.SortComparator;

import app.menu.AppsListPlaceholderItem;
import app.menu.SelectedAppsListPlaceholderItem;

import app.storage.TinyDB;

import kotlin.collections.CollectionsKt;

import helpers.IconPackHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.util.ViewUtils;

import app.util.ContextUtilsKt;

/**
 * Acts as its own click listener for both setting buttons; onClick tells them apart by view id.
 */
public final class FragmentAdvancedSliderAppsSettings extends Fragment implements View.OnClickListener {
    /**
     * Set only while the apps dialog is being built, and detached again in onDestroyView.
     */
    public RecyclerView appsDialogRecyclerView;
    public SelectedAppsAdapter selectedAppsAdapter;
    public RecyclerView selectedAppsRecyclerView;
    public RecyclerView iconPackRecyclerView;
    public RecyclerView pinnedRecyclerView;
    /**
     * A new adapter is created each time the apps dialog opens, so this holds only the latest
     * dialog's data.
     */
    public AppsAdapter appsDialogAdapter;
    public RadioItemAdapter iconPackAdapter;
    public ShortcutListAdapter touchHelperAdapter;
    public TinyDB tinyDB;
    /**
     * Raw list of saved package names; each entry is cast to String where it is read. It is
     * reassigned from TinyDB.getPackageNameList() rather than edited in place here.
     */
    public ArrayList prefPackageNameList;
    /**
     * Stays null unless onCreateView found a launchable icon pack, and is passed as is to
     * loadAppInfo and the apps dialog.
     */
    public IconPackLoader iconPackResources;
    /**
     * Defaults of 2 columns and 3 rows are overwritten from preferences in onCreateView, with the
     * same values as fallbacks.
     */
    public int appsMenuNumColumns = 2;
    public int appsMenuNumRows = 3;
    /**
     * Registered in onCreate with a ShortcutResultListener bound to this fragment, and
     * unregistered in onDestroy.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used so TinyDB does not keep a reference to the hosting
        // activity.
        tinyDB = new TinyDB(requireContext().getApplicationContext());
        prefPackageNameList = TinyDB.getPackageNameList();

        ShortcutResultListener callback = new ShortcutResultListener(this);
        // The launcher must be registered before the fragment is created, which is why this
        // happens here rather than in a click handler.
        this.activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_advanced_slider_apps_settings, container, false);

        // An empty string means no icon pack is chosen, which is also the fallback when the key is
        // missing.
        final String prefIconPack = TinyDB.preferences.getString("iconPack", "");
        // The stored pack is loaded only if its package still has a launch intent; if it was
        // removed, iconPackResources keeps its previous value.
        if (!prefIconPack.equals("") &&
                requireContext().getPackageManager().
                        getLaunchIntentForPackage(prefIconPack) != null) {
            IconPackLoader iconPack = new IconPackLoader(new IconPackHolder(requireContext()));
            iconPack.packageName = prefIconPack;
            iconPack.load();
            iconPackResources = iconPack;
        }

        //Select apps
        Button btnSelectApps = rootView.findViewById(R.id.btnSelectApps);
        btnSelectApps.setOnClickListener(this);

        //Selected Apps
        appsMenuNumColumns = ((Number) ContextUtilsKt.getPreference(
                requireContext(), "appsMenuNumColumns", 2)).intValue();
        appsMenuNumRows = ((Number) ContextUtilsKt.getPreference(
                requireContext(), "appsMenuNumRows", 3)).intValue();
        boolean compactViewEnabled = false;
        // Converts the width from pixels to density-independent units. For example, 1080 px at
        // density 2.75 gives about 392.7 dp.
        float screenWidth =
                (getResources().getDisplayMetrics().widthPixels /
                        getResources().getDisplayMetrics().density);
        // The compact layout is used when each column gets at least 150 dp. At 392.7 dp, 2 columns
        // give about 196 dp, so it is compact; 3 columns give about 131 dp, so it is not.
        if ((screenWidth / appsMenuNumColumns) >= 150)
            compactViewEnabled = true;
        selectedAppsAdapter = new SelectedAppsAdapter(requireContext(), compactViewEnabled);
        selectedAppsRecyclerView = rootView.findViewById(R.id.list_selected);
        selectedAppsRecyclerView.setAdapter(selectedAppsAdapter);
        // Vertical scrolling is turned off, so the grid lays out its items in place instead of
        // scrolling them.
        GridLayoutManager selectedAppsLayoutManager = new GridLayoutManager(requireContext(), appsMenuNumColumns) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        selectedAppsRecyclerView.setLayoutManager(selectedAppsLayoutManager);
        selectedAppsRecyclerView.setHasFixedSize(true);
        // ShortcutTouchCallback wraps the adapter so drag gestures inside the grid reach it
        // through the ItemTouchHelper.
        ShortcutTouchCallback touchCallback = new ShortcutTouchCallback(selectedAppsAdapter);
        androidx.recyclerview.widget.ItemTouchHelper touchHelper = new androidx.recyclerview.widget.ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(selectedAppsRecyclerView);
        // The reorder listener gets this fragment so that drops in the grid can reach it.
        selectedAppsAdapter.listener = new ReorderListener(1, this);
        // Must run after the adapter and layout manager are set, because it fills the adapter and
        // posts work on the RecyclerView.
        loadSelectedApps();

        //Select icon pack
        ViewGroup btnSelectIconPack = rootView.findViewById(R.id.btnSelectIconPack);
        ((TextView) btnSelectIconPack.findViewById(R.id.title)).setText(R.string.select_icon_pack_for_advanced_slider);
        // Uses the value read at the top of this method, so the summary matches the pack loaded
        // above.
        updateIconPackSummary(prefIconPack);
        btnSelectIconPack.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreate finished the registration.
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
    }

    /**
     * A fragment on the back stack outlives its views. Detaching adapters and layout managers and
     * dropping the adapter fields lets the old view hierarchy be freed, while the RecyclerView
     * fields keep pointing at detached views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pinnedRecyclerView != null) {
            pinnedRecyclerView.setAdapter(null);
            pinnedRecyclerView.setLayoutManager(null);
            pinnedRecyclerView.removeAllViews();
        }
        touchHelperAdapter = null;
        if (appsDialogRecyclerView != null) {
            appsDialogRecyclerView.setAdapter(null);
            appsDialogRecyclerView.setLayoutManager(null);
            appsDialogRecyclerView.removeAllViews();
        }
        appsDialogAdapter = null;
        if (selectedAppsRecyclerView != null) {
            selectedAppsRecyclerView.setAdapter(null);
            selectedAppsRecyclerView.setLayoutManager(null);
            selectedAppsRecyclerView.removeAllViews();
        }
        selectedAppsAdapter = null;
        if (iconPackRecyclerView != null) {
            iconPackRecyclerView.setAdapter(null);
            iconPackRecyclerView.setLayoutManager(null);
            iconPackRecyclerView.removeAllViews();
        }
        iconPackAdapter = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity title is restored when the user returns from
        // another screen.
        requireActivity().setTitle(R.string.title_apps_list_selection);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Builds the app picker. Saved apps come first, in their stored order and marked as
            // selected. Every other launcher activity follows, sorted by label.
            case R.id.btnSelectApps: {
                Vibrator vibrator = AppGlobals.vibrator;
                ViewUtils.showToast(
                        requireContext(), requireContext().getString(R.string.loading_please_wait));

                // Reread here so the dialog reflects changes stored since the grid was built.
                prefPackageNameList = TinyDB.getPackageNameList();
                final PackageManager packageManager = requireContext().getPackageManager();

                final String prefIconPack = TinyDB.preferences.getString("iconPack", "");
                PackageManager pm = requireContext().getPackageManager();

                Intent main = new Intent(Intent.ACTION_MAIN, null);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> launchables;
                // On API 33 and later, queryIntentActivities takes a flags object supplied by
                // BaseSlider; older versions use the int overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    launchables = pm.queryIntentActivities(main, BaseSlider.resolveInfoFlags());
                } else {
                    launchables = pm.queryIntentActivities(main, 0);
                }
                // sortedWith returns a new list ordered by each activity's display label.
                List<ResolveInfo> pkgAppsList = CollectionsKt.sortedWith(launchables, new ResolveInfo.DisplayNameComparator(pm));

                int pinnedRealCounter = 0;
                ArrayList<AppsListPlaceholderItem> list = new ArrayList<>();
                // Each saved entry adds one item, and pinnedRealCounter counts all of them,
                // including apps reported as not installed.
                for (int i = 0; i < getPrefPackageNameList().size(); i++) {
                    final AppInfo appInfo = ContextUtils.loadAppInfo(
                            requireActivity(), requireActivity(), (String) getPrefPackageNameList().get(i), prefIconPack, iconPackResources);
                    list.add(new AppsListPlaceholderItem(
                            String.valueOf(i),
                            appInfo.icon,
                            appInfo.label,
                            appInfo.packageName,
                            true,
                            !appInfo.label.equals(getString(R.string.app_not_installed))
                    ));
                    pinnedRealCounter++;
                }

                for (int i = 0; i < pkgAppsList.size(); i++) {
                    // Skips packages that are already saved. An unsaved app with several launcher
                    // activities still produces one row per activity.
                    if (!getPrefPackageNameList().contains(pkgAppsList.get(i).activityInfo.packageName)) {
                        Drawable pkgAppIcon;
                        // The ID is the index in the sorted launchable list, so it does not
                        // continue the 0..n-1 numbering used for the saved items.
                        String itemID = String.valueOf(i);
                        if (prefIconPack.equals("")) {
                            pkgAppIcon = pkgAppsList.get(i).activityInfo.loadIcon(packageManager);
                        } else {
                            // Fall back to the app's own icon when the icon pack has none for it
                            pkgAppIcon = iconPackResources != null
                                    ? iconPackResources.getIconDrawable(pkgAppsList.get(i).activityInfo.packageName)
                                    : null;
                            if (pkgAppIcon == null) {
                                pkgAppIcon = pkgAppsList.get(i).activityInfo.loadIcon(packageManager);
                            }
                        }
                        String appTitle = pkgAppsList.get(i).activityInfo.loadLabel(packageManager).toString();
                        list.add(new AppsListPlaceholderItem(
                                itemID,
                                pkgAppIcon,
                                appTitle,
                                pkgAppsList.get(i).activityInfo.packageName,
                                false,
                                true
                        ));
                    }
                }

                appsDialogAdapter = new AppsAdapter(requireContext());
                appsDialogAdapter.items = list;
                appsDialogAdapter.notifyDataSetChanged();
                // The adapter starts with the number of saved items as its selected count.
                appsDialogAdapter.selectedCount = pinnedRealCounter;

                AppCompatDialog appsListDialog = new AppCompatDialog(requireContext(), 0);
                // Looked up before setContentView, so this may return null; the null check covers
                // that case.
                final TextView appsListDialogTitle = appsListDialog.findViewById(R.id.title);
                if (appsListDialogTitle != null) {
                    appsListDialogTitle.setSingleLine(false);
                }
                appsListDialog.setTitle(R.string.select_apps_for_advanced_slider_dialog_title);
                appsListDialog.setContentView(R.layout.fragment_apps_list_item_list);
                appsDialogRecyclerView = appsListDialog.findViewById(R.id.list);
                if (appsDialogRecyclerView != null) {
                    appsDialogRecyclerView.setAdapter(appsDialogAdapter);
                    requireContext();
                    appsDialogRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                    appsDialogRecyclerView.setHasFixedSize(true);
                }
                appsDialogRecyclerView.scrollToPosition(0);
                // The show listener receives the dialog, the fragment, the PackageManager and the
                // icon-pack name, and handles everything after the dialog appears.
                appsListDialog.setOnShowListener(new AppsListDialogListener(appsListDialog, this, packageManager, prefIconPack));
                Vibrator vibrator2 = AppGlobals.vibrator;
                requireContext();
                Toast toast = AppGlobals.toast;
                // Cancels any toast still held in AppGlobals.toast before the dialog is shown.
                if (toast != null) {
                    toast.cancel();
                }
                appsListDialog.show();
                break;
            }
            // Builds the icon-pack picker from the activities that answer two icon-pack intent
            // actions, plus a leading "System Default" entry.
            case R.id.btnSelectIconPack: {
                Vibrator vibrator = AppGlobals.vibrator;
                ViewUtils.showToast(
                        requireContext(), requireContext().getString(R.string.loading_please_wait));

                final String prefIconPack = TinyDB.preferences.getString("iconPack", "");
                Drawable itemIconMenu;
                String itemTitleMenu;
                List<ResolveInfo> pkgAppsList1;
                List<ResolveInfo> pkgAppsList2;
                Context applicationContext = requireContext();
                IconPackHolder mResources = new IconPackHolder(applicationContext);
                // The map is keyed by package name, so a package that answers both actions is
                // stored only once.
                mResources.iconPacks = new java.util.HashMap();
                PackageManager packageManager = applicationContext.getPackageManager();
                if (Build.VERSION.SDK_INT >= 33) {
                    pkgAppsList1 = packageManager.queryIntentActivities(
                            new Intent("org.adw.launcher.THEMES"), BaseSlider.metaDataResolveInfoFlags());
                    pkgAppsList2 = packageManager.queryIntentActivities(
                            new Intent("com.gau.go.launcherex.theme"), BaseSlider.metaDataResolveInfoFlags());
                } else {
                    pkgAppsList1 = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 128);
                    pkgAppsList2 = packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 128);
                }
                // Copied into a new ArrayList before addAll, so the list returned by the query is
                // not changed.
                pkgAppsList1 = new ArrayList<>(pkgAppsList1);
                pkgAppsList1.addAll(pkgAppsList2);
                // Each matching package gets its own IconPackLoader sharing mResources. Packages
                // whose ApplicationInfo lookup fails are logged and left out of the map.
                for (ResolveInfo ri : pkgAppsList1) {
                    IconPackLoader iconPack = new IconPackLoader(mResources);
                    iconPack.packageName = ri.activityInfo.packageName;
                    try {
                        ApplicationInfo applicationInfo;
                        if (Build.VERSION.SDK_INT >= 33) {
                            applicationInfo = packageManager.getApplicationInfo(
                                    iconPack.packageName, BaseSlider.metaDataApplicationInfoFlags());
                        } else {
                            applicationInfo = packageManager.getApplicationInfo(iconPack.packageName, 128);
                        }
                        applicationContext.getPackageManager().getApplicationLabel(applicationInfo).toString();
                        ((java.util.HashMap) mResources.iconPacks).put(iconPack.packageName, iconPack);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                java.util.HashMap<String, IconPackLoader> packages = (java.util.HashMap) mResources.iconPacks;

                ArrayList<AppsListPlaceholderItem> list = new ArrayList<>();
                // With no packs found, a toast says so, but the dialog still opens with only the
                // default entry.
                if (packages.isEmpty()) {
                    Vibrator vibrator2 = AppGlobals.vibrator;
                    ViewUtils.showToast(
                            requireContext(), requireContext().getString(R.string.no_icon_pack_available));
                } else {
                    int counter = 0;
                    PackageManager manager = requireContext().getPackageManager();
                    String appVersionName = "";
                    String pkg = "";
                    Drawable appIcon = null;
                    // Map keys come out in hash order. Each key gets a counter ID in that order,
                    // and the sort below reorders the rows.
                    for (String pkgName : packages.keySet()) {
                        try {
                            PackageInfo pInfo;
                            if (Build.VERSION.SDK_INT >= 33) {
                                pInfo = manager.getPackageInfo(pkgName, BaseSlider.packageInfoFlags());
                            } else {
                                pInfo = manager.getPackageInfo(pkgName,0);
                            }
                            PackageItemInfo info = pInfo.applicationInfo;
                            appVersionName = String.valueOf(info != null ? info.loadLabel(manager) : null);
                            pkg = pInfo.packageName;
                            appIcon = info != null ? info.loadIcon(manager) : null;
                        } catch (PackageManager.NameNotFoundException ignored) {}
                        // Falls back to a bundled placeholder drawable when no icon could be
                        // loaded.
                        if (appIcon == null) {
                            appIcon = getResources().getDrawable(R.drawable.empty_app_icon, null);
                        }
                        String itemID = String.valueOf(counter);
                        // A row is marked pinned when its package equals the stored icon-pack
                        // choice.
                        boolean pinned = pkg.equals(prefIconPack);
                        list.add(new AppsListPlaceholderItem(itemID, appIcon, appVersionName, pkg, pinned, true));
                        counter++;
                    }
                    if (list.size() > 1) {
                        SortComparator comparator = new SortComparator(1);
                        if (list.size() > 1) {
                            Collections.sort(list, comparator);
                        }
                    }
                    Vibrator vibrator2 = AppGlobals.vibrator;
                    requireContext();
                    Toast toast = AppGlobals.toast;
                    if (toast != null) {
                        toast.cancel();
                    }
                }
                itemIconMenu = getResources().getDrawable(R.drawable.ic_baseline_not_interested_24, null);
                itemTitleMenu = "System Default";
                // Inserted at index 0 after sorting, so the default entry is always first. Its
                // empty package name matches the "no icon pack" value, and it is marked pinned
                // when no pack is saved.
                list.add(0, new AppsListPlaceholderItem(
                        "-1",
                        itemIconMenu,
                        itemTitleMenu,
                        "",
                        prefIconPack.equals(""),
                        true
                ));
                iconPackAdapter = new RadioItemAdapter(requireContext());
                iconPackAdapter.items = list;
                // The selected position starts at 0, which is the default entry, whichever row is
                // marked pinned.
                iconPackAdapter.selectedPosition = 0;
                iconPackAdapter.notifyDataSetChanged();
                AppCompatDialog iconListDialog = new AppCompatDialog(requireContext(), 0);
                final TextView iconPackListDialogTitle = iconListDialog.findViewById(R.id.title);
                if (iconPackListDialogTitle != null) {
                    iconPackListDialogTitle.setSingleLine(false);
                }
                iconListDialog.setTitle(requireContext().getString(R.string.select_icon_pack_for_advanced_slider_dialog_title));
                iconListDialog.setContentView(R.layout.fragment_radio_with_icon_list);
                // DialogShowListener gets the dialog, this fragment and the value 2.
                iconListDialog.setOnShowListener(new DialogShowListener(iconListDialog, this, 2));
                iconPackRecyclerView = iconListDialog.findViewById(R.id.list_radio_items);
                if (iconPackRecyclerView != null) {
                    iconPackRecyclerView.setAdapter(iconPackAdapter);
                    iconPackRecyclerView.getContext();
                    // The layout manager uses the RecyclerView's own context, which comes from the
                    // dialog.
                    iconPackRecyclerView.setLayoutManager(new LinearLayoutManager(iconPackRecyclerView.getContext()));
                    iconPackRecyclerView.setHasFixedSize(true);
                }
                iconPackRecyclerView.scrollToPosition(0);
                iconListDialog.show();
                break;
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see any later reassignment only by calling
     * again.
     */
    public ArrayList getPrefPackageNameList() {
        return prefPackageNameList;
    }


    /**
     * Rebuilds the selected-apps grid from storage. It shows the empty-state text when nothing is
     * saved, otherwise one item per saved package, with the "installed" flag cleared for apps that
     * loadAppInfo reports as not installed.
     */
    public void loadSelectedApps() {
        prefPackageNameList = TinyDB.getPackageNameList();

        View txtNoItems = rootView.findViewById(R.id.txtInfoNoPinnedApps);
        TextView txtInfoNoPinnedApps = (TextView) txtNoItems;
        // Toggles the "no pinned apps" hint; the grid's own visibility is set separately below.
        if (getPrefPackageNameList().size() == 0) {
            txtInfoNoPinnedApps.setVisibility(View.VISIBLE);
        } else {
            txtInfoNoPinnedApps.setVisibility(View.GONE);
        }

        final String prefIconPack = TinyDB.preferences.getString("iconPack", "");
        final PackageManager packageManager = requireContext().getPackageManager();
        ArrayList apps = new ArrayList();

        for (int i = 0; i < getPrefPackageNameList().size(); i++) {
            final AppInfo appInfo = ContextUtils.loadAppInfo(
                    requireActivity(), requireActivity(), (String) getPrefPackageNameList().get(i), prefIconPack, iconPackResources);
            apps.add(new SelectedAppsListPlaceholderItem(
                    String.valueOf(i),
                    appInfo.icon,
                    appInfo.label,
                    appInfo.packageName,
                    !appInfo.label.equals((getString(R.string.app_not_installed)))
            ));
        }

        // When the saved list is empty, only the grid is hidden; the adapter keeps whatever items
        // it had before.
        if (apps.size() > 0) {
            selectedAppsAdapter.items = apps;
            selectedAppsAdapter.notifyDataSetChanged();
            // Rows times columns gives the number of cells in the grid, for example 3 × 2 = 6,
            // which is passed to the deferred action.
            int numberOfApps = appsMenuNumColumns * appsMenuNumRows;
            if (selectedAppsRecyclerView != null) {
                // Posting defers the action until the RecyclerView has run its pending layout
                // pass.
                selectedAppsRecyclerView.post(new DeferredAction(numberOfApps, 0, this));
            }
            selectedAppsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            selectedAppsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the chosen pack's label and icon on the icon-pack setting row. An empty name, or a
     * package that cannot be found, falls back to the default-pack text and icon.
     */
    public void updateIconPackSummary(String pkgName) {
        final PackageManager packageManager = requireContext().getPackageManager();
        PackageInfo pInfo = null;
        if (!pkgName.equals("")) {
            try {
                // Uses the same version split as the other PackageManager lookups in this class.
                if (Build.VERSION.SDK_INT >= 33) {
                    pInfo = packageManager.getPackageInfo(pkgName, BaseSlider.packageInfoFlags());
                } else {
                    pInfo = packageManager.getPackageInfo(pkgName,0);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // rootView is null before onCreateView runs, and then the summary is simply not updated.
        ViewGroup iconPackPreference = rootView != null ? rootView.findViewById(R.id.btnSelectIconPack) : null;
        if (iconPackPreference != null) {
            View icon = iconPackPreference.findViewById(R.id.icon);
            TextView summaryView = iconPackPreference.findViewById(R.id.summary);
            if (pInfo == null) {
                //System default icons set
                summaryView.setText(R.string.default_icon_pack_selected);
                icon.setBackgroundResource((R.drawable.ic_baseline_not_interested_24));
            } else {
                //Custom icon pack found
                summaryView.setText(HtmlCompat.fromHtml(
                        requireContext().getString(R.string.custom_icon_pack_selected,
                                String.valueOf(pInfo.applicationInfo != null ? pInfo.applicationInfo.loadLabel(packageManager) : null)),
                        0
                ));
                // If the package has no ApplicationInfo, the background is cleared to null instead
                // of showing the default icon.
                icon.setBackground(
                        pInfo.applicationInfo != null ?
                                pInfo.applicationInfo.loadIcon(packageManager) :
                                null
                );
            }
        }
    }
}
