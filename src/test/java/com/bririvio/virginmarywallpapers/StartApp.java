/*
 * Starts the screen named by the launcher intent and waits for every laid-out thumbnail to load.
 * It prints the title and the adapter's item count, then draws the window into target/start.png.
 * It asserts nothing beyond the waits in Screens.loadedImage.
 */
package com.bririvio.virginmarywallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app under Robolectric, its Android host here: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bririvio.virginmarywallpapers");
        Activity activity = Screens.open(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Only laid-out children are waited for. The printed count is the adapter's, which can be
        // larger.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Screens.loadedImage((ImageView) Screens.cell(activity, i).findViewById(R.id.thumbnail));
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Grid: " + grid.getAdapter().getItemCount() + " thumbnails");

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the
        // drawing hold real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target folder must already exist, or opening the file throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }
}
