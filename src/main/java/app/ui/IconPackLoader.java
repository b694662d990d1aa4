/*
 * Maps app components to drawables in an installed icon pack. getIconDrawable loads the pack on
 * first use: load reads the pack's appfilter into componentDrawables, mapping component string to
 * drawable name, and keeps the pack's Resources. Lookups try that map first and, failing it, a
 * drawable named after the component. packageName and contextHolder.context must be set before
 * either call. The loaded flag is set only when load finishes without an exception, so a failed
 * load is retried on the next lookup.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import helpers.IconPackHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class IconPackLoader {
    public String packageName;
    public boolean loaded;
    public Resources packResources;
    public final IconPackHolder contextHolder;
    /**
     * Raw HashMap from component string to drawable name. An item with no component attribute is
     * stored under the null key, and one with no drawable attribute stores null.
     */
    public final HashMap componentDrawables;

    public IconPackLoader(IconPackHolder context) {
        this.contextHolder = context;
        this.componentDrawables = new HashMap();
    }

    public final void load() {
        HashMap map = this.componentDrawables;
        Context context = this.contextHolder.context;
        Intrinsics.checkNotNull(context);
        PackageManager packageManager = context.getPackageManager();
        InputStream assetStream = null;
        try {
            String pkg = this.packageName;
            Intrinsics.checkNotNull(pkg);
            Resources resourcesForApplication = packageManager.getResourcesForApplication(pkg);
            this.packResources = resourcesForApplication;
            Intrinsics.checkNotNull(resourcesForApplication);
            // The XML resource named appfilter is preferred. getIdentifier returns 0 when the pack
            // has none, which selects the asset fallback.
            int identifier = resourcesForApplication.getIdentifier("appfilter", "xml", this.packageName);

            XmlPullParser parser;
            if (identifier > 0) {
                Resources r = this.packResources;
                Intrinsics.checkNotNull(r);
                parser = r.getXml(identifier);
            } else {
                // Fall back to appfilter.xml in the pack's assets
                try {
                    Resources r = this.packResources;
                    Intrinsics.checkNotNull(r);
                    AssetManager assets = r.getAssets();
                    InputStream inputStream = assets.open("appfilter.xml");
                    assetStream = inputStream;
                    Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
                    // The asset XML gets its own namespace-aware pull parser, read as UTF-8. The
                    // stream is remembered so the finally block can close it.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser newParser = factory.newPullParser();
                    newParser.setInput(inputStream, "utf-8");
                    parser = newParser;
                } catch (IOException unused2) {
                    parser = null;
                }
            }
            if (parser != null) {
                // Event 1 is END_DOCUMENT and 2 is START_TAG, so the loop looks at every start tag
                // once.
                for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                    // The name checks reduce to the tag being item. Tags named iconback, iconmask,
                    // iconupon and scale are skipped, along with all other tags.
                    if (eventType == 2 && !Intrinsics.areEqual(parser.getName(), "iconback") && !Intrinsics.areEqual(parser.getName(), "iconmask") && !Intrinsics.areEqual(parser.getName(), "iconupon") && !Intrinsics.areEqual(parser.getName(), "scale") && Intrinsics.areEqual(parser.getName(), "item")) {
                        int attributeCount = parser.getAttributeCount();
                        String component = null;
                        String drawable = null;
                        for (int i = 0; i < attributeCount; i++) {
                            if (Intrinsics.areEqual(parser.getAttributeName(i), "component")) {
                                component = parser.getAttributeValue(i);
                            } else if (Intrinsics.areEqual(parser.getAttributeName(i), "drawable")) {
                                drawable = parser.getAttributeValue(i);
                            }
                        }
                        // The first item for a component wins; later duplicates and their
                        // drawables are ignored.
                        if (!map.containsKey(component)) {
                            map.put(component, drawable);
                        }
                    }
                }
            }
            // Reached whenever parsing ends normally, including when no appfilter was found at
            // all, so an empty map still counts as loaded.
            this.loaded = true;
        } catch (PackageManager.NameNotFoundException unused3) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException unused6) {
        } finally {
            // The assets' appfilter.xml is closed whether its parse finished or failed.
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException unused7) {
                }
            }
        }
    }

    public final Drawable getIconDrawable(String packageName) {
        if (!this.loaded) {
            load();
        }
        Context context = this.contextHolder.context;
        Intrinsics.checkNotNull(context);
        PackageManager packageManager = context.getPackageManager();

        // Get App's component.
        String str = null;
        Intrinsics.checkNotNull(packageName);
        // With no launch intent str stays null, and the map lookup below then uses the null key.
        if (packageManager.getLaunchIntentForPackage(packageName) != null) {
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
            Intrinsics.checkNotNull(launchIntentForPackage);
            ComponentName component = launchIntentForPackage.getComponent();
            // ComponentName's string form is ComponentInfo{package/class}. The brace parsing below
            // relies on this form.
            str = String.valueOf(component);
        }
        String str2 = (String) this.componentDrawables.get(str);

        // Load Icon
        if (str2 != null) {
            // A mapped name that the pack has no drawable for returns null without trying the
            // name-based fallback.
            Resources r = this.packResources;
            Intrinsics.checkNotNull(r);
            int identifier = r.getIdentifier(str2, "drawable", this.packageName);
            if (identifier > 0) {
                return r.getDrawable(identifier, null);
            }
            return null;
        }
        if (str != null) {
            // Otherwise look for a drawable named after the component inside the braces
            int start = StringsKt.indexOf(str, "{", 0, false) + 1;
            int end = StringsKt.indexOf(str, "}", start, false);
            // This rejects a missing closing brace, where indexOf gives -1, and empty braces.
            if (end > start) {
                String substring = str.substring(start, end);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String lowerCase = substring.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String drawableName = StringsKt.replace(StringsKt.replace(lowerCase, ".", "_", false), "/", "_", false);
                Resources r = this.packResources;
                // If the pack was not found during load, packResources is still null and this
                // check throws.
                Intrinsics.checkNotNull(r);
                if (r.getIdentifier(drawableName, "drawable", this.packageName) > 0) {
                    int identifier2 = r.getIdentifier(drawableName, "drawable", this.packageName);
                    if (identifier2 > 0) {
                        return r.getDrawable(identifier2, null);
                    }
                }
            }
        }
        return null;
    }
}
