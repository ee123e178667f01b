/*
 * Runs the app's real launch path under Robolectric with native graphics, lays out the settled
 * main window at a fixed 1080x1920 size and renders it into a PNG file.
 */
package com.example.ivy.myrecoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the manifest's application class, then the launcher activity
 * SplashActivity, through its delay to the MainActivity it opens) and saves what the main screen
 * shows to target/screen.png. Not part of the test run: `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void saveScreen() throws Exception {
        Activity main = launch();
        // Gives delayed work after launch up to 4000 ms to run, so the capture shows the screen
        // after the splash hand-off and not its first frame.
        idle(4000);

        View root = main.getWindow().getDecorView();
        // The test window has no size of its own, so the decor view is measured and laid out
        // exactly at the bitmap's size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png (" + main.getClass().getSimpleName() + ")");
    }
}
