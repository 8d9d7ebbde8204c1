/*
 * Robolectric tests that open both gallery screens through Screens and check the launcher target,
 * the titles, the options menu and cell taps. They also check that each thumbnail and full-size
 * photo shows the right asset, and that ImageLoadCallback ignores a recycled view. Images are
 * compared pixel by pixel with Bitmap.sameAs against a fresh decode of the same asset, after
 * Screens.loadedImage has waited for the off-thread decode.
 */
package com.bririvio.virginmarywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * Native graphics mode makes decoded bitmaps hold real pixels, so sameAs compares actual images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private static void assertShowsThumbnails(Activity gallery) throws Exception {
        String[] thumbnails = Screens.files(gallery.getClass(), "photo_index_files");
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // getChildCount counts only laid-out cells, so this expects every thumbnail to fit on the
        // test screen at once.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) Screens.cell(gallery, i).findViewById(R.id.thumbnail);
            // The file name is the failure message, so a mismatch names the thumbnail.
            assertTrue(thumbnails[i], Screens.loadedImage(thumbnail)
                    .sameAs(Screens.assetImage(Screens.folder(gallery.getClass()) + thumbnails[i])));
        }
    }

    @Test
    public void launcherOpensWithTitleAndThumbnails() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bririvio.virginmarywallpapers");
        // The launcher entry must be Gallery224075.
        assertEquals(Gallery224075.class.getName(), launch.getComponent().getClassName());
        Gallery224075 gallery = Screens.open(Gallery224075.class, launch);

        assertEquals("Wallpapers", gallery.getTitle().toString());
        assertShowsThumbnails(gallery);
    }

    @Test
    public void optionsMenuOpensTheOtherGallery() throws Exception {
        Gallery224075 gallery = Screens.open(Gallery224075.class);
        Menu menu = new RoboMenu(gallery);
        // The menu is built directly on a RoboMenu, not through the action bar. Items are read by
        // position: 0 is the first class of getActivityClasses and 1 the second.
        gallery.onCreateOptionsMenu(menu);
        assertEquals("Wallpapers", menu.getItem(0).getTitle().toString());
        assertEquals("More wallpapers", menu.getItem(1).getTitle().toString());

        // Item 1 has id 1, so it must start the class at index 1 of the array and report the
        // selection as handled.
        assertTrue(gallery.onOptionsItemSelected(menu.getItem(1)));
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery224076.class.getName(), next.getComponent().getClassName());
        Gallery224076 other = Screens.open(Gallery224076.class, next);
        assertEquals("More wallpapers", other.getTitle().toString());
        assertShowsThumbnails(other);
    }

    @Test
    public void tapOnSecondCellShowsSecondFullSizePhoto() throws Exception {
        for (Class<? extends Activity> screen : Screens.GALLERIES) {
            Activity gallery = Screens.open(screen);
            Screens.cell(gallery, 1).performClick();

            Intent intent = shadowOf(gallery).getNextStartedActivity();
            // Each gallery's full-size screen is the gallery's class name plus _Content.
            assertEquals(screen.getName() + "_Content", intent.getComponent().getClassName());
            // A default of -1 makes a missing extra fail here instead of passing as 0.
            assertEquals(1, intent.getIntExtra("index_position", -1));
            Activity content = Screens.open(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
            ImageView photo = (ImageView) content.findViewById(R.id.photo);
            String expected = Screens.folder(screen) + Screens.files(screen, "photo_files")[1];
            assertTrue(expected, Screens.loadedImage(photo).sameAs(Screens.assetImage(expected)));
        }
    }

    @Test
    public void anImageLoadedForARecycledViewIsDropped() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag("Gallery224075/gallery_0/thumb_2.jpg");
        // The view already waits for thumb_2, so a result for thumb_1 must leave both the drawable
        // and the tag untouched.
        new ImageLoadCallback(view, "Gallery224075/gallery_0/thumb_1.jpg").imageLoaded(
                new BitmapDrawable(view.getResources(), Screens.assetImage("Gallery224075/gallery_0/thumb_1.jpg")));
        assertNull(view.getDrawable());
        assertEquals("Gallery224075/gallery_0/thumb_2.jpg", view.getTag());
    }
}
