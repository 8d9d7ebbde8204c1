/*
 * Reuses the parent's whole loading path, with its own asset folder and file-name array.
 */
package com.bririvio.virginmarywallpapers;

public class Gallery224076_Content extends Gallery224075_Content {

    @Override
    protected String getPhotoFolder() {
        return "Gallery224076/gallery_1/";
    }

    @Override
    protected int getPhotoFilesArray() {
        return R.array.Gallery224076_photo_files;
    }
}
