/*
 * Layout-change listener that, for any k other than 0, acts on the first layout change only: it
 * detaches itself and then enables the entry only if the settings menu is both enabled and
 * configured, disabling it otherwise.
 */
package app.preference;

import android.view.View;

import androidx.preference.PreferenceHeaderFragmentCompat;

import app.navigation.AppEntry;

import app.settings.SettingsMenu;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderScrollListener implements View.OnLayoutChangeListener {
    public final int k;
    public final Object target;

    public HeaderScrollListener(int k, Object target) {
        this.k = k;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (k) {
            case 0:
                // throw null raises a NullPointerException, so a listener built with k 0 fails on
                // its first layout change.
                throw null;
            default:
                PreferenceHeaderFragmentCompat f = (PreferenceHeaderFragmentCompat) target;
                // Removed before the work and before the null check, so later layout passes don't
                // repeat it and a failure still leaves it detached.
                view.removeOnLayoutChangeListener(this);
                AppEntry appEntry = f.V;
                Intrinsics.checkNotNull(appEntry);
                appEntry.setEnabled(((SettingsMenu) f.L()).enabled && ((SettingsMenu) f.L()).isConfigured());
                return;
        }
    }
}
