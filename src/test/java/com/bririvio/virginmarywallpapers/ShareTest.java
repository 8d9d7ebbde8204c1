/*
 * Checks sharing from each gallery. The context menu's share item must start a chooser wrapping
 * ACTION_SEND, whose stream Uri points into FileAssetProvider. That Uri must resolve to image/jpeg
 * and to the asset's exact bytes, and a Uri naming no asset must fail to open.
 */
package com.bririvio.virginmarywallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String PROVIDER = "content://com.bririvio.virginmarywallpapers.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void shareSendsTheCellsPhotoThatAnotherAppCanRead() throws Exception {
        for (Class<? extends Activity> screen : Screens.GALLERIES) {
            Activity gallery = Screens.open(screen);
            // Cell 1, menu item 1: share the second photo.
            Screens.chooseFromContextMenu(gallery, 1, 1);

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String photo = Screens.folder(screen) + Screens.files(screen, "photo_files")[1];
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The Uri is the provider prefix plus the asset path, which lets FileAssetProvider
            // drop the leading slash and open the asset.
            assertEquals(PROVIDER + photo, stream.toString());
            assertEquals("image/jpeg", resolver.getType(stream));
            // The bytes read through the resolver must equal the asset's own bytes, so the
            // provider serves the file unchanged.
            assertArrayEquals(Screens.read(gallery.getAssets().open(photo)),
                    Screens.read(resolver.openInputStream(stream)));
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aUriNamingNoAssetFails() throws Exception {
        resolver.openInputStream(Uri.parse(PROVIDER + "Gallery224075/gallery_0/missing.jpg"));
    }
}
