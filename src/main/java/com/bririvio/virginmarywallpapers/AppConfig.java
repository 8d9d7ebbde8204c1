/*
 * Maps the running screen to its position in the activity_000_classes array, matching by fully
 * qualified class name.
 */
package com.bririvio.virginmarywallpapers;

import android.content.Context;

import java.util.Arrays;

public final class AppConfig {

    private AppConfig() {
    }

    // The position of the context's class in activity_000_classes, or -1 when it is not there.
    public static int getContentIndex(Context context) {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        // getClass().getName() is the runtime class, so a subclass of a listed screen gives -1.
        return Arrays.asList(classes).indexOf(context.getClass().getName());
    }
}
