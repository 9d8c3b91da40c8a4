/*
 * Starts the app as the host does, on the server AppHost starts, and steps it past the splash
 * screen to the first real screen; then it prints that screen's class and texts and draws it to
 * target/first-screen.png. NATIVE graphics mode makes drawing produce real pixels, and the
 * qualifiers fix the screen at 360 by 640 dp.
 */
package de.lanrovel.wehrrechtsquiz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import de.lanrovel.wehrrechtsquiz.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): the stand-in server and the app as the host runs them, up to the first screen
 * after the splash; prints that screen's class and texts and writes target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws IOException {
        // The server comes first so that the app's first requests during launch find it.
        AppHost.server();
        Activity activity = AppHost.launch();
        long end = System.currentTimeMillis() + 30000;
        // Stepping stops after 30000 ms even on the splash screen, and in that case the splash
        // screen is printed and drawn.
        while (activity instanceof SplashActivity && System.currentTimeMillis() < end) {
            activity = AppHost.step(activity);
        }
        activity = AppHost.settle(activity, 1500);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppHost.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Views draw their animations at the window's drawing time, which a device sets to the
        // frame's time before each draw; drawn by hand it stays 0, the animations' first step.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its "target" directory must already
        // exist for the stream to open.
        File file = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
