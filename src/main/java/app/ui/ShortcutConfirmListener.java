/*
 * The confirm-button handler for two dialogs of the app-menu settings fragment, picked by index.
 * Index 0 saves the checked icon pack and loads its resources. Any other index saves the checked
 * apps and shortcuts as the stored apps list; it writes each shortcut's icon to a PNG under the
 * app's files dir and deletes stored icons that are no longer listed. Both paths read the
 * selection straight from the adapters' item lists, then call loadSelectedApps and dismiss the
 * dialog, so the fragment's adapter and tinyDB must be set before a click.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import helpers.IconPackHolder;
import app.menu.AppsListPlaceholderItem;
import app.storage.TinyDB;
import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntRange;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class ShortcutConfirmListener implements View.OnClickListener {
    /**
     * 0 selects the icon-pack path, and every other value selects the apps path.
     */
    public final int index;
    public final FragmentAdvancedSliderAppsSettings settings;
    public final AppCompatDialog dialog;

    public ShortcutConfirmListener(FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings, AppCompatDialog alertDialog, int mode) {
        this.index = mode;
        this.settings = fragmentAdvancedSliderAppsSettings;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            Bitmap createBitmap;
            String str;
            String[] strArr;
            File file2;
            switch (this.index) {
                case 0: {
                    FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings = this.settings;
                    RadioItemAdapter radioItemAdapter = fragmentAdvancedSliderAppsSettings.iconPackAdapter;
                    Intrinsics.checkNotNull(radioItemAdapter);
                    ArrayList arrayList = radioItemAdapter.items;
                    int size = arrayList.size();
                    int i = 0;
                    // Stops at the first checked item. If none is checked, the empty string is
                    // stored, meaning no icon pack.
                    while (true) {
                        if (i < size) {
                            if (((AppsListPlaceholderItem) arrayList.get(i)).isChecked) {
                                str = ((AppsListPlaceholderItem) arrayList.get(i)).packageName;
                                break;
                            } else {
                                i++;
                            }
                        } else {
                            str = "";
                            break;
                        }
                    }
                    TinyDB tinyDB = fragmentAdvancedSliderAppsSettings.tinyDB;
                    if (tinyDB == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                        throw null;
                    }
                    // Saved before checking whether the pack is launchable, so a choice that is
                    // not installed is still stored.
                    tinyDB.putString("iconPack", str);
                    if (!str.equals("")) {
                        // Resources are loaded only for a pack the package manager can launch.
                        // Otherwise iconPackResources keeps its previous value.
                        if (fragmentAdvancedSliderAppsSettings.requireContext().getPackageManager().getLaunchIntentForPackage(str) != null) {
                            IconPackHolder contextHolder = new IconPackHolder(fragmentAdvancedSliderAppsSettings.requireContext());
                            IconPackLoader iconPackLoader = new IconPackLoader(contextHolder);
                            iconPackLoader.packageName = str;
                            iconPackLoader.load();
                            fragmentAdvancedSliderAppsSettings.iconPackResources = iconPackLoader;
                        }
                    }
                    // The summary and app list refresh after saving, so the shown icons follow the
                    // new pack.
                    fragmentAdvancedSliderAppsSettings.updateIconPackSummary(str);
                    fragmentAdvancedSliderAppsSettings.loadSelectedApps();
                    this.dialog.dismiss();
                    return;
                }
                default: {
                    // The values to store, in list order: plain package names, or # followed by an
                    // intent URI for shortcuts.
                    ArrayList arrayList2 = new ArrayList();
                    FragmentAdvancedSliderAppsSettings fragmentAdvancedSliderAppsSettings2 = this.settings;
                    AppsAdapter appsAdapter = fragmentAdvancedSliderAppsSettings2.appsDialogAdapter;
                    Intrinsics.checkNotNull(appsAdapter);
                    ArrayList arrayList3 = appsAdapter.items;
                    // Names of the icon files written in this pass. The cleanup below keeps these
                    // and deletes everything else.
                    ArrayList arrayList4 = new ArrayList();
                    int size2 = arrayList3.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        if (((AppsListPlaceholderItem) arrayList3.get(i2)).isChecked) {
                            // Shortcuts are stored as # followed by an intent URI, so dropping the
                            // # gives the URI to parse.
                            if (StringsKt.startsWith(((AppsListPlaceholderItem) arrayList3.get(i2)).packageName, "#", false)) {
                                Intent parseUri2 = Intent.parseUri(StringsKt.drop(((AppsListPlaceholderItem) arrayList3.get(i2)).packageName, 1), 0);
                                Intrinsics.checkNotNull(parseUri2);
                                // The display name travels inside the intent as an extra, so it
                                // survives in the stored URI.
                                parseUri2.putExtra("custom_shortcut_name", ((AppsListPlaceholderItem) arrayList3.get(i2)).name);
                                String str2 = ((AppsListPlaceholderItem) arrayList3.get(i2)).name;
                                StringBuilder sb = new StringBuilder();
                                int length = str2.length();
                                // Keep only characters that are valid in a file name
                                for (int i3 = 0; i3 < length; i3++) {
                                    char charAt = str2.charAt(i3);
                                    // Example: the name "My Map: Home" becomes "MyMapHome",
                                    // dropping the spaces and the colon. A name made only of such
                                    // characters gives an empty base, so the file becomes
                                    // "_N.png".
                                    if (!CharsKt.isWhitespace(charAt) && "\\/:*?\"<>|".indexOf(charAt, 0) < 0) {
                                        sb.append(charAt);
                                    }
                                }
                                String sb2 = sb.toString();
                                Drawable drawable = ((AppsListPlaceholderItem) arrayList3.get(i2)).icon;
                                // A BitmapDrawable with a bitmap is reused as it is. Any other
                                // drawable is rendered into a new ARGB bitmap at its intrinsic
                                // size.
                                if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
                                    if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                                        // A drawable with no intrinsic size, such as a plain
                                        // colour, is drawn into a 1x1 bitmap.
                                        createBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                                    } else {
                                        createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                    }
                                    Canvas canvas = new Canvas(createBitmap);
                                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                    drawable.draw(canvas);
                                } else {
                                    Bitmap bitmap2 = ((BitmapDrawable) drawable).getBitmap();
                                    Intrinsics.checkNotNullExpressionValue(bitmap2, "getBitmap(...)");
                                    createBitmap = bitmap2;
                                }
                                // Pick a random file name that is not taken yet, at most 100 tries
                                int i4 = 100;
                                String str3;
                                File file;
                                do {
                                    // The suffix is drawn from 1 to 100 inclusive, giving a name
                                    // such as "MyMapHome_42.png".
                                    IntRange range = new IntRange(1, 100);
                                    Random random = Random.Default;
                                    int nextInt;
                                    try {
                                        nextInt = RandomKt.nextInt(random, range);
                                    } catch (IllegalArgumentException e) {
                                        throw new NoSuchElementException(e.getMessage());
                                    }
                                    str3 = sb2 + "_" + nextInt + ".png";
                                    i4--;
                                    Context appContext = fragmentAdvancedSliderAppsSettings2.requireActivity();
                                    Intrinsics.checkNotNullParameter(str3, "fileName");
                                    file = new File(appContext.getFilesDir(), "images/shortcut");
                                } while (file.exists() && new File(file, str3).exists() && i4 > 0);
                                Context appContext2 = fragmentAdvancedSliderAppsSettings2.requireActivity();
                                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                                Intrinsics.checkNotNullParameter(createBitmap, "bm");
                                Intrinsics.checkNotNullParameter(compressFormat, "format");
                                File file6 = new File(appContext2.getFilesDir(), "images/shortcut");
                                // The directory is created on first save. A failure there shows up
                                // as the stream open failing, which is caught below.
                                if (!file6.exists()) {
                                    file6.mkdirs();
                                }
                                File file7 = new File(file6, str3);
                                FileOutputStream fileOutputStream = null;
                                try {
                                    fileOutputStream = new FileOutputStream(file7);
                                    // The quality value is ignored for PNG, which is lossless.
                                    createBitmap.compress(compressFormat, 100, fileOutputStream);
                                    fileOutputStream.close();
                                } catch (IOException unused) {
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                                // The icon file name goes into the intent before it is turned back
                                // into a URI, so the stored string carries it.
                                parseUri2.putExtra("custom_shortcut_icon_filename", str3);
                                // Rebuilt with the # prefix so readers such as AppsAdapter's
                                // display code still treat it as a shortcut.
                                str = "#" + parseUri2.toUri(0);
                                // Recorded as in use so the cleanup below keeps this file.
                                arrayList4.add(str3);
                            } else {
                                str = ((AppsListPlaceholderItem) arrayList3.get(i2)).packageName;
                            }
                            arrayList2.add(str);
                        }
                    }
                    if (fragmentAdvancedSliderAppsSettings2.tinyDB == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tinyDB");
                        throw null;
                    }
                    // Replaces the whole stored list. Unchecked items are simply left out.
                    fragmentAdvancedSliderAppsSettings2.tinyDB.putList("appsList", arrayList2);
                    // Remove stored shortcut icons that are no longer used
                    Context appContext3 = fragmentAdvancedSliderAppsSettings2.requireActivity();
                    File file8 = new File(appContext3.getFilesDir(), "images/shortcut");
                    // A missing directory or a failed listing yields an empty array, so the
                    // cleanup does nothing.
                    if (!file8.exists() || (strArr = file8.list()) == null) {
                        strArr = new String[0];
                    }
                    int length2 = strArr.length;
                    for (int i5 = 0; i5 < length2; i5++) {
                        String str4 = strArr[i5];
                        // Every file not written in this pass is deleted. That includes icons from
                        // earlier saves whose shortcuts are still selected, since each save writes
                        // fresh icons under new names.
                        if (!arrayList4.contains(str4)) {
                            Context appContext4 = fragmentAdvancedSliderAppsSettings2.requireActivity();
                            Intrinsics.checkNotNullParameter(str4, "fileName");
                            File file9 = new File(appContext4.getFilesDir(), "images/shortcut");
                            if (file9.exists() && (file2 = new File(file9, str4)).exists()) {
                                file2.delete();
                            }
                        }
                    }
                    // The reload runs only after both the stored list and the icon files are
                    // updated.
                    fragmentAdvancedSliderAppsSettings2.loadSelectedApps();
                    this.dialog.dismiss();
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Checked failures, such as URISyntaxException from parseUri, pass through unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
