/*
 * Launches MainActivity as a launcher intent would, with a service built beforehand for it to bind
 * to. It then prints the activity title and each home row title, and saves the drawn window as a
 * PNG. The window is shown and the main looper idled before anything is read, so the rows exist
 * and the view has a size.
 */
package com.oblavel.easyslider;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would (README: the start command). Not run by the test suite: it prints
 * the home screen's title and rows and writes target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Robolectric stands for the system: the service the activity binds to is created here.
        Application app = RuntimeEnvironment.getApplication();
        OverlayShowingService service = Robolectric.buildService(OverlayShowingService.class).create().get();
        // The binder from this instance is what any bind to this component returns.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OverlayShowingService.class), service.onBind(null));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.oblavel.easyslider", MainActivity.class.getName());
        // visible() attaches and lays out the window, which gives the decor view the size the
        // bitmap needs; createBitmap throws on a zero width or height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        System.out.println(activity.getTitle());
        PreferenceScreen rows = ((MainActivity.HeaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings)).getPreferenceScreen();
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            System.out.println("  " + rows.getPreference(i).getTitle());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/home-screen.png");
    }
}
