/*
 * Drives a full launch under Robolectric on a 960 by 540 dp landscape screen with native graphics,
 * so views really draw into bitmaps. start launches the splash, repeatedly idles the main looper
 * so runOnUiThread work and handler posts run, and polls for the activity the splash starts; if
 * that is MainActivity, it is built from the same intent and captured too. The server is stopped
 * in finally, even when the home screen is not reached.
 */
package com.valvafen.orcatv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.splash.SplashActivity;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs the provider stand-in on 127.0.0.1, points the app at it, launches
 * SplashActivity as the launcher does, waits for the home screen and saves a PNG of each screen
 * under target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ProviderServer server = new ProviderServer();
        server.start(0);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Set before the splash is built, so every request the app makes goes to the local
            // server.
            ApiUrls.setHubUrl(server.getBaseUrl());
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(splash, "splash");
            Intent next = null;
            // At most 200 polls of 50 ms, about 10 seconds, for the splash to start its next
            // screen.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                throw new AssertionError("the home screen was not reached: " + next);
            }
            // Built from the intent the splash sent, so its extras reach MainActivity as in a real
            // start.
            Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(home, "home");
            System.out.println("Home screen reached; screens saved under target/screens");
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size after setup sets the bitmap's size, so the qualifiers above fix
        // the image dimensions.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
