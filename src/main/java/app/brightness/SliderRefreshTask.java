/*
 * Runs refresh steps for a RecentsMenuController: kind 0 and unknown kinds start a refresh, and
 * kind 1 finishes one. Finishing fills the image views with recent app icons and clears the
 * leftover views, then posts kind 2 after refreshInterval, so refreshes repeat on the main
 * handler.
 */
package app.brightness;

import android.widget.ImageView;

import app.ui.AppInfo;

import java.util.ArrayList;

public final class SliderRefreshTask implements Runnable {

    public final int kind;
    public final RecentsMenuController owner;

    public SliderRefreshTask(RecentsMenuController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.startRefresh();
                return;
            case 1:
                RecentsMenuController slider = owner;
                ArrayList imageViews = slider.imageViews;
                if (slider.menuMode == RecentsMode.COMBINED || slider.menuMode == RecentsMode.RECENTS_ONLY) {
                    int imageIndex = 0;
                    if (slider.container != null && slider.container.isShown()) {
                        int iconIndex;
                        // Without usage access every image is cleared; with it, 3 recent items and
                        // 5 views give icons to views 0 to 2 and clear views 3 and 4. There must
                        // be at least as many views as recent items.
                        if (slider.hasUsageAccess()) {
                            for (; imageIndex < slider.recentItems.size(); imageIndex++) {
                                ((ImageView) imageViews.get(imageIndex)).setImageDrawable(((AppInfo) slider.recentItems.get(imageIndex)).icon);
                            }
                            iconIndex = imageIndex;
                        } else {
                            iconIndex = 0;
                        }
                        for (; iconIndex < imageViews.size(); iconIndex++) {
                            ((ImageView) imageViews.get(iconIndex)).setImageDrawable(null);
                        }
                    }
                    slider.removeRefreshingView();
                }
                // The loading flag is reset and the next run is scheduled in every mode, even when
                // no icons were touched.
                slider.loadingStarted = false;
                slider.mainHandler.postDelayed(new SliderRefreshTask(slider, 2), slider.refreshInterval);
                return;
            default:
                owner.startRefresh();
        }
    }

}
