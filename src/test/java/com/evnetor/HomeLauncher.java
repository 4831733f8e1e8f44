/*
 * Runs HomeActivity under Robolectric with native graphics and idles the main looper. It then
 * draws the window's decor view into a bitmap and writes that as a PNG. addMedia comes first, so
 * the home screen's music can find its media info.
 */
package com.evnetor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evnetor.home.base.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in its host: HomeActivity as Android would, then a screenshot of the home
 * screen in target/. Run with: mvn test -Dtest=HomeLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher {

    @Test
    public void launch() throws Exception {
        Host.addMedia();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work the activity posted to the main looper before anything is drawn.
        Host.idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file.getAbsolutePath());
    }
}
