package com.app.pahaa.amskmoshkla;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not one of the tests: runs MainActivity on Robolectric's phone with
 * Wi-Fi connected and saves a picture of the first screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity {

    @Test
    public void start() throws Exception {
        Phone.setWifi(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Phone.idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view's size after setup is the screen size, so the picture matches it pixel
        // for pixel.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream creates no directories, so target/ must exist before this runs.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
