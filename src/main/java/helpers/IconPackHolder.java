package helpers;

import android.content.Context;

import java.util.Map;

import app.ui.IconPackLoader;

/**
 * What icon-pack loaders share: the context they read packages with and, while a pack is being
 * chosen, the installed packs by package name.
 */
public final class IconPackHolder {
    public final Context context;
    public Map<String, IconPackLoader> iconPacks;

    public IconPackHolder(Context context) {
        this.context = context;
    }
}
