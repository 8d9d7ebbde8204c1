/*
 * Tests the set-as-wallpaper item of the context menu (item 0 on cell 0) for both galleries under
 * each permission state. With WRITE_EXTERNAL_STORAGE granted, the photo is copied into a folder
 * under public Pictures, entered in the media store, and offered through a chooser for
 * ACTION_ATTACH_DATA. Without the permission, it is requested with code 2, after a rationale
 * dialog when one is due. When no activity can take the chooser, the wallpaper is set directly and
 * a toast follows.
 */
package com.bririvio.virginmarywallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    private static File exported(String name) {
        // This is the export folder inside the public Pictures directory; an empty name gives the
        // folder itself.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Virgen Maria wallpapers/" + name);
    }

    private static void deleteExports() {
        // listFiles returns null when the folder does not exist, so this needs at least one export
        // to have been made.
        for (File file : exported("").listFiles()) {
            file.delete();
        }
    }

    private static String firstPhoto(Class<?> gallery) {
        return Screens.folder(gallery) + Screens.files(gallery, "photo_files")[0];
    }

    @Test
    public void grantedExportsACopyAndOffersItToASetAsChooser() throws Exception {
        // The permission is granted once on the shadow app, so every gallery in the loop takes the
        // export path.
        shadowOf(app).grantPermissions(PERMISSION);
        for (Class<? extends Activity> screen : Screens.GALLERIES) {
            Activity gallery = Screens.open(screen);
            byte[] photo = Screens.read(app.getAssets().open(firstPhoto(screen)));
            // Two picks in a row: the first writes wallpaper.jpg, and the second, finding that
            // name taken, writes wallpaper1.jpg.
            for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
                Screens.chooseFromContextMenu(gallery, 0, 0);

                Intent chooser = shadowOf(gallery).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
                assertEquals("content", attach.getData().getScheme());
                assertEquals("media", attach.getData().getAuthority());
                // The DATA column of the media-store insert holds the absolute path of the file
                // just written.
                assertEquals(exported(name).getAbsolutePath(), shadowOf(app.getContentResolver())
                        .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
                // Cleared so that get(0) on the next pass is that pick's insert.
                shadowOf(app.getContentResolver()).getInsertStatements().clear();
                assertArrayEquals(name, photo, Screens.read(new FileInputStream(exported(name))));
            }
            // The second export must not have overwritten the first.
            assertArrayEquals(photo, Screens.read(new FileInputStream(exported("wallpaper.jpg"))));
            // Removes this gallery's files so the next gallery again gets wallpaper.jpg first.
            deleteExports();
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantExports() throws Exception {
        for (Class<? extends Activity> screen : Screens.GALLERIES) {
            Activity gallery = Screens.open(screen);
            Screens.chooseFromContextMenu(gallery, 0, 0);

            PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertArrayEquals(new String[] {PERMISSION}, request.requestedPermissions);
            // This drains the started activity that the permission request leaves, so the null
            // check below sees only what the results start.
            shadowOf(gallery).getNextStartedActivity(); // the system's permission dialog
            // A denial and then an empty result, as after a cancelled request, must both export
            // nothing and start nothing.
            gallery.onRequestPermissionsResult(2, new String[] {PERMISSION},
                    new int[] {PackageManager.PERMISSION_DENIED});
            gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
            assertFalse(exported("wallpaper.jpg").exists());
            assertNull(shadowOf(gallery).getNextStartedActivity());

            // The grant is made on the app as well as in the result, as after a real grant.
            shadowOf(app).grantPermissions(PERMISSION);
            gallery.onRequestPermissionsResult(2, new String[] {PERMISSION},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertTrue(exported("wallpaper.jpg").exists());
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            // Revoked so the next gallery starts again without the permission.
            shadowOf(app).denyPermissions(PERMISSION);
            deleteExports();
        }
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        // Makes the screen show its explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        for (Class<? extends Activity> screen : Screens.GALLERIES) {
            // Each button is pressed on a freshly opened screen, so the negative case leaves
            // nothing behind for the positive one.
            for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                Activity gallery = Screens.open(screen);
                Screens.chooseFromContextMenu(gallery, 0, 0);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(app.getString(R.string.file_save_permission_request),
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                assertNull(shadowOf(gallery).getLastRequestedPermission());

                dialog.getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    assertEquals(2, request.requestCode);
                } else {
                    assertNull(request);
                }
            }
        }
    }

    @Test
    public void withoutAChooserAppTheWallpaperIsSetAndItsChangeToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        for (Class<? extends Activity> screen : Screens.GALLERIES) {
            // Toasts are counted per gallery.
            ShadowToast.reset();
            Activity gallery = Screens.open(screen);
            app.sendBroadcast(changed);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("a change this screen did not start", 0, ShadowToast.shownToastCount());

            // startActivity now fails for intents that no activity resolves, so the chooser cannot
            // start and the screen must set the wallpaper itself.
            shadowOf(app).checkActivities(true);
            Screens.chooseFromContextMenu(gallery, 0, 0);
            assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                    .sameAs(Screens.assetImage(firstPhoto(screen))));

            // Two broadcasts after the pick must give a single toast.
            app.sendBroadcast(changed);
            app.sendBroadcast(changed);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            deleteExports();
        }
    }
}
