/*
 * Drives the system screen brightness from a slider, reading and writing the screen_brightness
 * setting on a 0 to 255 scale; being active means the brightness mode setting is manual. The
 * constructor picks icons, backgrounds and stroke width for menu or edge use, and loads the min,
 * middle and max markers from stored percentages. tryChange goes through canChange, which on
 * Android 6 and later needs the write-settings permission and otherwise offers a dialog leading to
 * that screen.
 */
package app.brightness;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;

import app.util.ContextUtilsKt;
import app.storage.TinyDB;
import app.ui.AppGlobals;
import app.ui.ViewRefs;
import app.ui.util.ViewUtils;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.OverlayShowingService;
import com.oblavel.easyslider.R;

public final class BrightnessSlider extends BaseSlider {
  public final Context appContext;
  public final Context localeContext;

  public final TinyDB tinyDb;

  public BrightnessSlider(ContextWrapper context, Context contextLocale, int mainSize, int crossSize, boolean inMenu, boolean enabled) {
    super(context, contextLocale, mainSize, crossSize, inMenu, enabled);
    appContext = context;
    localeContext = contextLocale;
    tinyDb = new TinyDB(context.getApplicationContext());
    int iconColorRes;
    int menuBgRes;
    // The filled-style background and golden_rod_dark icon colour apply only inside a menu with a
    // non-FLAT menuStyle; elsewhere iconRes is 0 and the empty-style background is used.
    if (inMenu && AdvancedSliderOverlay.menuStyle != IconShape.FLAT) {
      iconColorRes = R.color.golden_rod_dark;
      menuBgRes = R.drawable.advanced_slider_brightness_menu_bg_for_filled_style;
    } else {
      iconColorRes = 0;
      menuBgRes = R.drawable.advanced_slider_brightness_menu_bg_for_empty_style;
    }


    activeIconRes = R.drawable.sun_white_new_v2_manual;
    inactiveIconRes = R.drawable.sun_white_new_v2_auto;
    iconRes = iconColorRes;
    backgroundRes = menuBgRes;
    // In a menu, prepareSpace applies the stored brightnessMenuScaleFactor before the stroke width
    // below is derived from scale.
    if (inMenu) {
      prepareSpace();
    }

    int width;
    if (inMenu) {
      width = 5;
    } else {
      width = 1;
    }

    trackBgRes = R.drawable.brightness_slider_bg;
    strokeRes = R.color.golden_rod_light;
    baseWidth = width;
    // Example: a menu stroke of 5 at scale 1.5 gives 7 after truncation; any result of 0 or less,
    // such as 1 at scale 0.5, falls back to 1.
    int scaledWidth = (int) ((float) width * scale);
    if (scaledWidth > 0) {
      width = scaledWidth;
    } else {
      width = 1;
    }

    strokeWidth = width;
    warnDuration = R.drawable.sun_orange_new_v2_manual;
    warnDurationAlt = R.drawable.sun_orange_new_v2_auto;
    warnTextResB = R.string.brightness_set_to_manual;
    warnTextResA = R.string.brightness_set_to_auto;
    // Each stored percentage is snapped to a whole brightness step and back to percent: the middle
    // default 55 gives 255*55/100 = 140.25, truncated to 140, then 140*100/255 = 54.9. A stored
    // value that is not a number makes parseFloat throw.
    markerPercent = (float) (int) (255 * Float.parseFloat(TinyDB.preferences.getString("brightness_min", "0")) / 100) * 100 / 255;
    markerLimitU = (float) (int) (255 * Float.parseFloat(TinyDB.preferences.getString("brightness_max", "100")) / 100) * 100 / 255;
    markerLimitV = (float) (int) (255 * Float.parseFloat(TinyDB.preferences.getString("brightness_middle", "55")) / 100) * 100 / 255;
    lineColorRes = R.color.brightness_line;
  }

  // Opens the system screen where the app can be allowed to modify system settings.
  public static final void openWriteSettings(BrightnessSlider slider) {
    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
    Context context = slider.appContext;
    intent.setData(Uri.parse("package:" + context.getPackageName()));
    intent.addFlags(268435456);
    context.startActivity(intent, null);
  }

  @Override
  public final int getCurrentValue() {
    try {
      return Settings.System.getInt(appContext.getContentResolver(), "screen_brightness");
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final int getMaxValue() {
    return 255;
  }


  @Override
  public final boolean isActive() {
    try {
      // Mode 0 is manual brightness, so true means manual mode and mode 1, automatic, gives false.
      return Settings.System.getInt(appContext.getContentResolver(), "screen_brightness_mode") == 0;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final boolean tryChange(boolean manual, boolean restoreLast) {
    try {
      if (!canChange(true)) {
        return false;
      } else {
        int current;
        // Before switching to automatic, the current manual level is saved under
        // lastManualBrightness, skipping the write when that value is already stored.
        if (!manual) {
          current = Settings.System.getInt(appContext.getContentResolver(), "screen_brightness");
          TinyDB db = tinyDb;
          if (TinyDB.preferences.getInt("lastManualBrightness", -1) != current) {
            db.putInt("lastManualBrightness", current);
          }
        }

        Settings.System.putInt(appContext.getContentResolver(), "screen_brightness_mode", !manual ? 1 : 0);
        if (manual && restoreLast) {
          // -1 is the default when no level is saved, so nothing is restored until a switch to
          // automatic has saved one.
          int lastManual = TinyDB.preferences.getInt("lastManualBrightness", -1);
          if (lastManual >= 0) {
            Settings.System.putInt(appContext.getContentResolver(), "screen_brightness", lastManual);
          }
        }
        return true;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final void prepareSpace() {
    int editViewsFlag = ActivityAdvancedSliderEditViews.FLAG_NONE;
    Context appContext = this.appContext;
    this.setScale(((Number) ContextUtilsKt.getPreference(appContext, "brightnessMenuScaleFactor", 1.0F)).floatValue());
  }

  @Override
  public final void applyValue(int value) {
      Settings.System.putInt(appContext.getContentResolver(), "screen_brightness", value);
  }

  @Override
  public final boolean canChange(boolean showDialog) {
    // Below Android 6 the permission is not needed, so true is returned and no dialog is shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean canWrite = Settings.System.canWrite(appContext);
      if (!canWrite && showDialog) {
          Vibrator vibrator;

        if (OverlayShowingService.vibrationsEnabled) {
          vibrator = AppGlobals.vibrator;
            ViewUtils.vibrate(appContext, 2);
        }

        Handler handler = ViewRefs.mainHandler;
          Context appContext = this.appContext;
        Context context = this.localeContext;
          // Both dialog callbacks open the write-settings screen; the dialog does not block, so
          // the returned canWrite is the value read before it was shown.
          android.support.v4.media.session.ContextUtils.showDialog(appContext, context, null, null, R.string.dialog_title_open_system_settings, R.string.req_modify_system_settings, R.string.ok, null, null, new BrightnessAction(this, 0), null, new BrightnessAction(this, 1), null);
      }
      return canWrite;
    } else {
      return true;
    }
  }

  // Rethrows checked exceptions such as a missing setting unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the throwable leaves as it is; the RuntimeException return
    // type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
