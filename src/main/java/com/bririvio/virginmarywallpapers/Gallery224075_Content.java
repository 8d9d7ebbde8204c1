/*
 * The asset path is built from a folder and a file array, which subclasses may override, and the
 * shared ImageCache is asked for it. The view's tag records the path the view is waiting for. A
 * cached drawable is shown at once; otherwise ImageLoadCallback shows it later on the main thread,
 * if the tag still matches.
 */
package com.bririvio.virginmarywallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

// Shows the full-size photo at the "index_position" extra. Gallery224076_Content changes only the
// folder and the array.

public class Gallery224075_Content extends AppCompatActivity {

    protected String getPhotoFolder() {
        return "Gallery224075/gallery_0/";
    }

    protected int getPhotoFilesArray() {
        return R.array.Gallery224075_photo_files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_content);

        ImageView photoView = findViewById(R.id.photo);
        // A missing extra gives 0, the first file, and the index must lie within the array. With
        // 1, the path is the folder plus the array's second name.
        int idx = getIntent().getIntExtra("index_position", 0);
        String assetPath = getPhotoFolder() + getResources().getStringArray(getPhotoFilesArray())[idx];
        photoView.setTag(assetPath);
        BitmapDrawable drawable = ImageCache.getInstance(this)
                .loadDrawable(assetPath, new ImageLoadCallback(photoView, assetPath));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // Clearing the tag marks the view as already holding its image.
            photoView.setTag(null);
        }
    }
}
