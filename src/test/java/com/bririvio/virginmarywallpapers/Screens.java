/*
 * Test helpers that start screens, find grid cells, pick context-menu items, and read resources
 * and assets for comparisons. Images decode on ImageCache's worker thread and arrive through a
 * main-thread post. loadedImage therefore polls, idling the main looper, until the view has a
 * drawable.
 */
package com.bririvio.virginmarywallpapers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens as a user would, for the tests. */
final class Screens {

    @SuppressWarnings("unchecked")
    static final Class<? extends Activity>[] GALLERIES = new Class[] {Gallery224075.class, Gallery224076.class};

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible. Idling the main looper
        // then runs whatever was posted during those steps.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static String folder(Class<?> gallery) {
        // This must match the folders the content screens use. Any class other than Gallery224075
        // gets the second folder.
        return gallery == Gallery224075.class ? "Gallery224075/gallery_0/" : "Gallery224076/gallery_1/";
    }

    /** The file names of the gallery's array, "photo_files" or "photo_index_files". */
    static String[] files(Class<?> gallery, String array) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The array is found by name: Gallery224076 with photo_files gives
        // Gallery224076_photo_files. An unknown name gives id 0, and getStringArray then throws.
        return res.getStringArray(res.getIdentifier(gallery.getSimpleName() + "_" + array, "array",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    static View cell(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Only positions with a bound holder work; any other position gives null here and then a
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the cell and picks the context menu's item: 0 wallpaper, 1 share. */
    static void chooseFromContextMenu(Activity gallery, int position, int item) {
        cell(gallery, position).performLongClick();
        // The context menu appears as an AlertDialog, and idling afterwards runs the work its
        // click posts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the view's image, decoded off the main thread, and returns it. */
    static Bitmap loadedImage(ImageView view) throws InterruptedException {
        // Polling gives up after 10 seconds, and the assertion below then fails with "no image".
        // Each pass sleeps 5 ms for the worker, then idles the looper to deliver its post.
        long end = SystemClock.uptimeMillis() + 10000;
        while (view.getDrawable() == null && SystemClock.uptimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no image", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap assetImage(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
