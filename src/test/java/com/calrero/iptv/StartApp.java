/*
 * Portal copies the portal data and starts its server before the test and stops it after, so the
 * app reaches it through FileUtils.baseUrl; the test then draws the launched activity's window
 * into a bitmap and saves it.
 */
package com.calrero.iptv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the portal stand-in, launches SplashActivity on a TV-sized
 * screen, accepts the storage dialog and writes what shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

    @Rule
    public Portal portal = new Portal();

    @Test
    public void start() throws Exception {
        View screen = Portal.launch().getWindow().getDecorView();
        // Sized to the decor view, which setup in Portal.launch has laid out at the qualifiers'
        // screen size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the screen that shows: " + file.getAbsolutePath());
    }
}
