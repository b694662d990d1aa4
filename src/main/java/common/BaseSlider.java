/*
 * Builds the flag objects that PackageManager's query methods take from API 33, each wrapping one
 * plain flag value: zero asks for no extra data, GET_META_DATA asks for the meta-data too.
 */
package common;

import android.content.pm.PackageManager;

/** The PackageManager flag objects of API 33 and later. */
public final class BaseSlider {
    /**
     * Only static factories, so no instance is made.
     */
    private BaseSlider() {
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static PackageManager.ResolveInfoFlags metaDataResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.ApplicationInfoFlags metaDataApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
