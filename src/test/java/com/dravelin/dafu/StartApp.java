/*
 * Drives the app from the splash screen through the intro button to the home screen and writes a
 * PNG of each screen it shows under target/screens. Before the home shot it waits until the works
 * list has rows and the first row's picture has replaced its ColorDrawable. The screenshot helper
 * draws the window's decor view twice, with a one-second run of the main looper in between, so the
 * fade-in started by the first draw has finished by the second.
 */
package com.dravelin.dafu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravelin.dafu.navigation.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): launches SplashActivity as Android's launcher does, against the stand-in server, goes
 * through the intro to MainActivity and saves a screenshot of each screen it shows to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        SplashActivity splash = start(SplashActivity.class);
        screenshot(splash, "1-splash");
        click(splash.findViewById(R.id.welcome_btn));
        MainActivity main = startNext(MainActivity.class);
        RecyclerView works = main.findViewById(R.id.home_works_recycler_view);
        waitFor("the home works", () -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
        // A ColorDrawable in the first row's image means its picture has not arrived yet, so the
        // wait ends once any other drawable is set there.
        waitFor("their pictures", () -> works.getChildCount() > 0
                && !(((ImageView) works.getChildAt(0).findViewById(R.id.item_work_img)).getDrawable() instanceof ColorDrawable));
        screenshot(main, "2-home");
    }

    private void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // starts the pictures' fade-in
        // Running the main looper for one simulated second lets the fade-in begun by the first
        // draw complete, so the second draw shows the final pictures.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; that result is ignored, and a
        // folder that really cannot be made shows up as the stream's exception below.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
