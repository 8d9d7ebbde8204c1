/*
 * Fixed switches: useAttachData and hasCustomHandler both always return false.
 */
package com.bririvio.virginmarywallpapers;

import android.app.Activity;
import android.content.Intent;

// Switches for devices that need another path to set a wallpaper. A standard device needs none.

public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    public static boolean useAttachData() {
        return false;
    }

    public static boolean hasCustomHandler() {
        return false;
    }

    // Opens the system's wallpaper picker.
    public static void openCustomHandler(Activity activity) {
        // startActivity throws ActivityNotFoundException if no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
