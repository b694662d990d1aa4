/*
 * Sizes the settings menu in proportion to the shorter screen side, measured against a 1440 pixel
 * reference and multiplied by a scale factor. The constructor loads settingsMenuScaleFactor and
 * applies it through setScale, which replaces the starting sizes taken from AdvancedSliderOverlay.
 */
package app.brightness;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.RelativeLayout;

import app.util.ContextUtilsKt;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

import java.util.ArrayList;

public final class SettingsMenuSlider implements SizeProvider {
    public final ArrayList pending;
    public final Context context;
    public final boolean interactive;
    public RelativeLayout layout;
    public int menuSize;
    public int gapSize;
    public float scale;

    public SettingsMenuSlider(ContextWrapper context, Context contextLocale, boolean interactive) {
        menuSize = AdvancedSliderOverlay.appsMenuSize;
        gapSize = AdvancedSliderOverlay.edgeGap;
        scale = 1.0F;
        pending = new ArrayList();
        this.context = context;
        this.interactive = interactive;
        int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;

        scale = ((Number) ContextUtilsKt.getPreference(context, "settingsMenuScaleFactor", 1.0F)).floatValue();
        setScale(scale);
    }

    @Override
    public int getSmallSize(float factor) {
        Context context = this.context;

        // The small and large sizes are 190 and 380 units of the reference and are not clamped, so
        // a tiny factor can give 0.
        return (int) ((float) Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * (float) 190 * factor / (float) 1440);
    }

    @Override
    public int getLargeSize(float factor) {
        Context context = this.context;

        return (int) ((float) Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * (float) 380 * factor / (float) 1440);
    }

    @Override
    public void setScale(float factor) {
        Context context = this.context;

        // Example: a shorter side of 1080 at factor 1 gives menuSize 160*1080/1440 = 120, gapSize
        // 11.25 truncated to 11 and Thickness 22.5 truncated to 22; any result below 1 becomes 1.
        int minSide = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        int size = (int) ((float) 160 * (float) minSide * factor / (float) 1440);
        if (size <= 0) {
            size = 1;
        }

        menuSize = size;
        size = (int) ((float) 15 * (float) minSide * factor / (float) 1440);
        if (size <= 0) {
            size = 1;
        }

        gapSize = size;
        size = (int) ((float) 30 * (float) minSide * factor / (float) 1440);
        if (size <= 0) {
            size = 1;
        }

        // Thickness is static on ContextUtilsKt, so each instance's setScale overwrites the same
        // shared value.
        ContextUtilsKt.Thickness = size;
        scale = factor;
    }

    @Override
    public float getScale() {
        return scale;
    }
}
