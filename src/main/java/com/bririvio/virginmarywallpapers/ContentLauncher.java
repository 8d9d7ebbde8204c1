/*
 * Starts the given intent from the given activity as it is, with no checks and nothing added.
 */
package com.bririvio.virginmarywallpapers;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {

    private ContentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
