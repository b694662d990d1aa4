package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.easyslider.R;

import java.io.File;
import java.lang.ref.WeakReference;

import app.ui.AppInfo;
import app.ui.ButtonBindingTask;
import app.ui.ClearAnimationTask;
import app.ui.DelayedViewRemover;
import app.ui.IconPackLoader;
import app.ui.MessageType;
import app.ui.ViewRefs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The app's overlay dialog and overlay message (windows of their own, so the service can show them
 * over other apps), the pinned-app loader and the sizes the advanced slider's menus share.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** Gap in px beside an apps-menu divider label (10/1440 of the shorter screen side, scaled). */
    public static int d;
    /** Height in px of an apps-menu divider label (9/1440, scaled). */
    public static int e;
    /** Height in px of an apps-menu divider in the editor (4/1440, scaled). */
    public static int f;
    /** Room in px that the layout editor keeps beside a menu for the separator between two menus. */
    public static int menuSeparatorGap;
    /** Size in px of the touch highlight glow. */
    public static int highlightSize;

    /** Fade-in time of the overlay windows, after which their buttons take clicks. */
    private static final long SHOW_MS = 200L;
    /** Time an overlay message stays on screen. */
    private static final long MESSAGE_MS = 2500L;

    /** The key of a setting's copy for one layout or instance: key followed by id. */
    public static String instanceKey(String key, Object id) {
        return key + id;
    }

    /**
     * Shows the app's dialog over everything: [titleRes], [bodyRes], a primary and a secondary
     * button (texts [primaryTextRes], [secondaryTextRes]; a null text hides the button) and, when
     * [checkBoxTextRes] is given, a check box such as "don't ask again". The dialog is centred on
     * (x, y), or on the screen when either is null. Every way out closes it: the primary button
     * runs [onChecked] (only with the box ticked) then [onPrimary]; the secondary button runs
     * [onSecondary]; a tap beside the dialog runs [onOutside]. Null callbacks are skipped.
     *
     * @param context       gives the window: an Activity shows it in its own window, any other
     *                      context as an overlay (which needs the overlay permission)
     * @param localeContext gives texts and views, in the app's language; null for context
     */
    public static void showDialog(Context context, Context localeContext, Integer x, Integer y, int titleRes, int bodyRes,
                         Integer primaryTextRes, Integer secondaryTextRes, Integer checkBoxTextRes,
                         Function0 onPrimary, Function0 onSecondary, Function0 onOutside, Function0 onChecked) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ViewRefs.mainHandler.post(() -> showDialog(context, localeContext, x, y, titleRes, bodyRes, primaryTextRes,
                    secondaryTextRes, checkBoxTextRes, onPrimary, onSecondary, onOutside, onChecked));
            return;
        }
        Context texts = localeContext != null ? localeContext : context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup root = (ViewGroup) LayoutInflater.from(texts).inflate(R.layout.overlay_dialog, null);
        ViewGroup card = root.findViewById(R.id.overlay_dialog_card);
        ((TextView) root.findViewById(R.id.overlay_dialog_title)).setText(texts.getText(titleRes));
        ((TextView) root.findViewById(R.id.overlay_dialog_body)).setText(texts.getText(bodyRes));
        Button primary = root.findViewById(R.id.overlay_dialog_primary);
        Button secondary = root.findViewById(R.id.overlay_dialog_secondary);
        CheckBox checkBox = root.findViewById(R.id.overlay_dialog_check);
        setTextOrHide(primary, texts, primaryTextRes);
        setTextOrHide(secondary, texts, secondaryTextRes);
        setTextOrHide(checkBox, texts, checkBoxTextRes);

        // The card takes the taps that land on it, so only taps beside it reach the root.
        card.setClickable(true);
        int width = texts.getResources().getDisplayMetrics().widthPixels;
        int height = texts.getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                Math.min(width, height) * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (x != null && y != null) {
            cardParams.gravity = Gravity.TOP | Gravity.START;
            int centerX = x;
            int centerY = y;
            card.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                View parent = (View) v.getParent();
                v.setX(clamp(centerX - v.getWidth() / 2, parent.getWidth() - v.getWidth()));
                v.setY(clamp(centerY - v.getHeight() / 2, parent.getHeight() - v.getHeight()));
            });
        }
        card.setLayoutParams(cardParams);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, windowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        params.dimAmount = 0.5f;
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager.addView(root, params);
        } catch (RuntimeException noWindow) {
            // No overlay permission, or the activity is gone: nothing to show.
            return;
        }
        Ref.ObjectRef viewRef = new Ref.ObjectRef();
        viewRef.element = root;
        root.startAnimation(fadeIn());
        ViewRefs.mainHandler.postDelayed(new ButtonBindingTask(viewRef, root, primary, secondary, onOutside,
                windowManager, checkBox, onChecked, onPrimary, onSecondary), SHOW_MS);
    }

    /**
     * Shows [message] with the drawable [iconRes] (0 for none) near the bottom of the screen, over
     * everything, for a few seconds; its background tells [type]. A new message replaces the one on
     * screen. It takes no touches.
     */
    public static void showMessage(Context context, String message, int iconRes, MessageType type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ViewRefs.mainHandler.post(() -> showMessage(context, message, iconRes, type));
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        removeShownMessage(windowManager);

        int pad = dp(context, 12);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(context, 24));
        background.setColor(messageColor(type));
        box.setBackground(background);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
            iconParams.setMarginEnd(pad / 2);
            box.addView(icon, iconParams);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 8 / 10);
        box.addView(text);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, windowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = context.getResources().getDisplayMetrics().heightPixels / 8;
        try {
            windowManager.addView(box, params);
        } catch (RuntimeException noWindow) {
            return;
        }
        Ref.ObjectRef viewRef = new Ref.ObjectRef();
        viewRef.element = box;
        ViewRefs.removableView = new WeakReference<>(viewRef);
        box.startAnimation(fadeIn());
        ViewRefs.mainHandler.postDelayed(new ClearAnimationTask(viewRef, 0), SHOW_MS);
        ViewRefs.mainHandler.postDelayed(new DelayedViewRemover(viewRef, windowManager, 0), MESSAGE_MS);
    }

    /**
     * A pinned entry of the apps menu as label, icon and the entry itself (packageName): an app's
     * package name, or "#" + Intent.toUri(0) for a shortcut (label and icon file in its extras
     * "custom_shortcut_name" and "custom_shortcut_icon_filename", under files/images/shortcut).
     * Icons come from [iconPackLoader] when an [iconPack] is chosen and has one. An app that is not
     * installed, or a shortcut whose app is not, is labelled R.string.app_not_installed.
     *
     * @param localeContext gives the label texts; null for context
     */
    public static AppInfo loadAppInfo(Context context, Context localeContext, String entry, String iconPack,
                            IconPackLoader iconPackLoader) {
        Context texts = localeContext != null ? localeContext : context;
        PackageManager pm = context.getPackageManager();
        AppInfo info = new AppInfo();
        info.packageName = entry;
        boolean usePack = iconPack != null && !iconPack.isEmpty() && iconPackLoader != null;
        if (entry.startsWith("#")) {
            Intent intent;
            try {
                intent = Intent.parseUri(entry.substring(1), 0);
            } catch (Exception badUri) {
                return missing(info, texts, pm);
            }
            String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            boolean installed = target != null ? isInstalled(pm, target) : pm.resolveActivity(intent, 0) != null;
            if (!installed) {
                return missing(info, texts, pm);
            }
            String name = intent.getStringExtra("custom_shortcut_name");
            info.label = name != null ? name : "";
            String iconFile = intent.getStringExtra("custom_shortcut_icon_filename");
            if (iconFile != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(
                        new File(new File(context.getFilesDir(), "images/shortcut"), iconFile).getPath());
                if (bitmap != null) {
                    info.icon = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            if (info.icon == null && target != null) {
                info.icon = appIcon(pm, target, usePack ? iconPackLoader : null);
            }
            if (info.icon == null) {
                info.icon = pm.getDefaultActivityIcon();
            }
            return info;
        }
        try {
            ApplicationInfo app = pm.getApplicationInfo(entry, 0);
            info.label = String.valueOf(app.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return missing(info, texts, pm);
        }
        info.icon = appIcon(pm, entry, usePack ? iconPackLoader : null);
        return info;
    }

    private static AppInfo missing(AppInfo info, Context texts, PackageManager pm) {
        info.label = texts.getString(R.string.app_not_installed);
        info.icon = pm.getDefaultActivityIcon();
        return info;
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The icon pack's icon of an app when there is one, else the app's own. */
    private static Drawable appIcon(PackageManager pm, String pkg, IconPackLoader iconPackLoader) {
        if (iconPackLoader != null) {
            try {
                Drawable packIcon = iconPackLoader.getIconDrawable(pkg);
                if (packIcon != null) {
                    return packIcon;
                }
            } catch (RuntimeException brokenPack) {
                // fall back to the app's own icon
            }
        }
        try {
            return pm.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    private static void setTextOrHide(TextView view, Context texts, Integer textRes) {
        if (textRes == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(texts.getText(textRes));
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Removes the overlay message still on screen, if any. */
    private static void removeShownMessage(WindowManager windowManager) {
        WeakReference shown = ViewRefs.removableView;
        Object ref = shown != null ? shown.get() : null;
        if (ref instanceof Ref.ObjectRef) {
            Ref.ObjectRef viewRef = (Ref.ObjectRef) ref;
            View view = (View) viewRef.element;
            viewRef.element = null;
            if (view != null && view.getParent() != null) {
                try {
                    view.clearAnimation();
                    windowManager.removeViewImmediate(view);
                } catch (RuntimeException alreadyGone) {
                    // the system removed it already
                }
            }
        }
        ViewRefs.removableView = null;
    }

    /** An Activity's own window, otherwise an overlay over other apps. */
    private static int windowType(Context context) {
        if (context instanceof Activity) {
            return WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        return overlayWindowType();
    }

    /** The window type of an overlay over other apps. */
    public static int overlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    private static int messageColor(MessageType type) {
        switch (type) {
            case INFO:
                return 0xF01565C0;
            case WARNING:
                return 0xF0E65100;
            case ERROR:
                return 0xF0C62828;
            case SUCCESS:
                return 0xF02E7D32;
            default:
                return 0xF0323232;
        }
    }

    private static AlphaAnimation fadeIn() {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(SHOW_MS);
        return fade;
    }

    private static float clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
