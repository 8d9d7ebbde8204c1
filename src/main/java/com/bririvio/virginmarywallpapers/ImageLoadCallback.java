/*
 * Holds a view and the path it asked for. imageLoaded shows the drawable only while the view's tag
 * still equals that path, then clears the tag so no later result replaces it.
 */
package com.bririvio.virginmarywallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

// Hands a decoded image to its view, unless the view was recycled for another path meanwhile.

public class ImageLoadCallback {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
