/*
 * Holds fixed feature switches as static calls, with no state.
 */
package com.bririvio.virginmarywallpapers;

public final class AppFeatures {

    private AppFeatures() {
    }

    // Wallpapers are on in this app.
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
