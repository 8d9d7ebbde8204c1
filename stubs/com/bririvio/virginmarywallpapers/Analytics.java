// Stand-in for the analytics service, an outside service that is not part of this project: it
// writes each event to the log.
package com.bririvio.virginmarywallpapers;

import android.util.Log;

public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
