/*
 * A single-method callback that takes an int position.
 */
package com.bririvio.virginmarywallpapers;

public interface ItemClickListener {

    void openPhotoContent(int position);
}
